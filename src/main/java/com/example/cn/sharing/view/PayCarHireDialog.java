/*
 * Turns a list of cars into a ChooseDialog. It adds a grey header row that does nothing when
 * tapped, then one highlighted row per car number. Tapping a car row closes the dialog and passes
 * that CarBean to the listener.
 */
package com.example.cn.sharing.view;

import android.content.Context;

import com.example.cn.sharing.bean.CarBean;
import com.example.cn.sharing.listener.OnEmptyListener;

import java.util.ArrayList;
import java.util.List;

/** 选择车牌的底部弹窗，点中的车牌交给 OnEmptyListener **/
public class PayCarHireDialog {
    private final Context mContext;
    private final OnEmptyListener<CarBean> mListener;
    private List<CarBean> mData = new ArrayList<>();

    public PayCarHireDialog(Context context, OnEmptyListener<CarBean> listener) {
        mContext = context;
        mListener = listener;
    }

    /**
     * Call this before show. The list is replaced, and show reads it each time, so a new list
     * appears on the next show.
     */
    public void setData(List<CarBean> data) {
        mData = data;
    }

    public void show() {
        ArrayList<ChooseDialog.BottomDialog> rows = new ArrayList<>();
        rows.add(new ChooseDialog.BottomDialog(mContext).setText("请选择车牌").isLightText(false));
        for (CarBean car : mData) {
            rows.add(new ChooseDialog.BottomDialog(mContext).setText(car.getNumber()).isLightText(true)
                    .setOnClickListener(v -> mListener.onClick(car)));
        }
        // Each show builds a new ChooseDialog, so earlier dialogs are not reused.
        ChooseDialog.newInstance(mContext).setData(rows).build();
    }
}
