/*
 * Builds a bottom list dialog. The constructor sets up the frame and the cancel row, and the
 * chained setters configure colors and rows. build inflates one TextView per BottomDialog, shows
 * the dialog, and pins its window to the bottom at full width. BottomDialog holds each row's text,
 * color and optional listener. Rows with a listener close the dialog before calling it; rows
 * without one do nothing when tapped. setData must come before build, because rows are only
 * created there.
 */
package com.example.cn.sharing.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.example.cn.sharing.R;

import java.util.ArrayList;
import java.util.List;

/** 底部选择弹窗：每行是一个 BottomDialog，有点击事件的行点击后关闭弹窗 **/
public class ChooseDialog {
    private final Context mContext;
    private final AppCompatDialog mDialog;
    private final TextView mTvCancel;
    /**
     * The list starts empty, so build without setData shows no rows instead of failing.
     */
    private List<BottomDialog> mData = new ArrayList<>();

    private ChooseDialog(Context context) {
        mContext = context;
        mDialog = new AppCompatDialog(context);
        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        mDialog.setContentView(R.layout.dialog_bottom_list);
        mTvCancel = mDialog.findViewById(R.id.tv_cancel);
        mTvCancel.setOnClickListener(v -> dismiss());
    }

    public static ChooseDialog newInstance(Context context) {
        return new ChooseDialog(context);
    }

    public ChooseDialog setCancelTextColor(int color) {
        mTvCancel.setTextColor(color);
        return this;
    }

    public ChooseDialog setData(List<BottomDialog> data) {
        // The list is kept by reference, and a null list makes build throw when it iterates.
        mData = data;
        return this;
    }

    public ChooseDialog build() {
        LinearLayout content = mDialog.findViewById(R.id.ll_content);
        // Clearing first means a second build replaces the rows rather than appending duplicates.
        content.removeAllViews();
        for (BottomDialog item : mData) {
            TextView row = (TextView) LayoutInflater.from(mContext).inflate(R.layout.dialog_bottom_row, content, false);
            row.setText(item.mText);
            row.setTextColor(item.mColor);
            if (item.mListener != null) {
                row.setOnClickListener(v -> {
                    // The dialog closes before the listener runs, so the listener sees it already
                    // dismissed.
                    dismiss();
                    item.mListener.onClick(v);
                });
            }
            content.addView(row);
        }
        mDialog.show();
        // The window is adjusted after show(). The dialog sits at the bottom edge, spans the full
        // width, and is as tall as its rows.
        Window window = mDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public static class BottomDialog {
        private final Context mContext;
        private String mText;
        private int mColor;
        private View.OnClickListener mListener;

        public BottomDialog(Context context) {
            mContext = context;
            // Each row starts with color_font_normal until isLightText changes it.
            mColor = context.getResources().getColor(R.color.color_font_normal);
        }

        public BottomDialog setText(String text) {
            mText = text;
            return this;
        }

        /** true: 主题色高亮显示，false: 灰色说明文字 **/
        public BottomDialog isLightText(boolean light) {
            // This overrides any color set before, so the last call wins.
            mColor = mContext.getResources().getColor(light ? R.color.primaryColor : R.color.color_font_grey);
            return this;
        }

        public BottomDialog setOnClickListener(View.OnClickListener listener) {
            mListener = listener;
            return this;
        }
    }
}
