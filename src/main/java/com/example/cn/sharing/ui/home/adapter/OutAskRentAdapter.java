/*
 * Binds OutAskRentBean rows for a RecyclerView that uses two layouts chosen by each row's view
 * type. Type 0 draws a lot card with a nested horizontal list of rent offers, and type 1 draws a
 * single space card with labels, a date range and a buy button. convert sends each row to one of
 * the two builders. Both builders fill text views and load a round-cornered picture through Glide
 * with a placeholder. The adapter keeps no state between rows, so every view that can change is
 * set again on each bind, because holders are recycled.
 */
package com.example.cn.sharing.ui.home.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.example.cn.sharing.R;
import com.example.cn.sharing.bean.OutAskRentBean;
import com.example.cn.sharing.bean.SearchHomeBean;
import com.example.cn.sharing.utils.CenterCropRoundCornerTransform;

import java.util.ArrayList;
import java.util.List;

public class OutAskRentAdapter extends BaseMultiItemQuickAdapter<OutAskRentBean, BaseViewHolder> {

    /**
     * Registers view type 0 for item_home_car and type 1 for item_out_ask_rent; each bean's item
     * type must be one of these, since convert handles only these two.
     */
    public OutAskRentAdapter(List<OutAskRentBean> data) {
        super(data);
        addItemType(0, R.layout.item_home_car);
        addItemType(1, R.layout.item_out_ask_rent);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, OutAskRentBean item) {
        // A view type other than 0 or 1 falls through both branches and leaves the row unbound.
        int itemViewType = helper.getItemViewType();
        if (itemViewType == 0) {
            initParkView(helper, item);
        } else if (itemViewType == 1) {
            initCarView(helper, item);

        }
    }

    private void initCarView(BaseViewHolder helper, OutAskRentBean item) {
        // Title and space number are joined around a fixed label, e.g. title "A" and space "12"
        // give "A 车位12"; a null field prints as "null".
        helper.setText(R.id.tv_title, item.getTitle() + " 车位" + item.getPark_space());
        helper.setText(R.id.tv_label_type_person, "个人");
        helper.setText(R.id.tv_des, item.getDistance() + "km");
        // 0：地上 1：地下  2：车库
        String park_type = item.getPark_type();
        String parkName = "";
        // park_type must not be null, because a switch on a String throws NullPointerException on
        // null; any unknown code leaves the label empty.
        switch (park_type) {
            case "0":
                parkName = "地上";
                break;
            case "1":
                parkName = "地下";
                break;
            case "2":
                parkName = "车库";
                break;
            default:
                break;
        }
        helper.setText(R.id.tv_label_type_updown,parkName);
        String letName = "";
        // Codes 1 and 2 give the same rent label and 3 gives the sale label; other codes give an
        // empty label, and null throws as with park_type.
        switch (item.getLet_type()){
            case "1":
                letName = "出租";
                break;
            case "2":
                letName = "出租";
                break;
            case "3":
                letName = "出售";
                break;
            default:
                break;
        }
        helper.setText(R.id.tv_label_type_sale, letName);

        helper.setText(R.id.tv_price, item.getPrice() + "元");
        ImageView ivCar = helper.getView(R.id.iv_car);

        // Only the first picture is used; with a null or empty list, the empty string is passed to
        // Glide.
        String image = "";
        if (item.getPicture() != null && item.getPicture().size() > 0) {
            image = item.getPicture().get(0);
        }
        CenterCropRoundCornerTransform transformation = new CenterCropRoundCornerTransform(20);
        Glide.with(helper.itemView.getContext())
                .load(image) // 加载图片资源
                .apply(RequestOptions.bitmapTransform(transformation))
                .placeholder(R.mipmap.place_img_big)
                .into(ivCar);
        // 开始时间和结束时间都有时才显示时间段
        String stime = item.getStime();
        String etime = item.getEtime();
        TextView tvDate = helper.getView(R.id.tv_date);
        tvDate.setText(item.getStime() + "~" + item.getEtime());
        // Visibility is set in both branches because a recycled holder may still be hidden from an
        // earlier row.
        if (TextUtils.isEmpty(stime) || TextUtils.isEmpty(etime)) {
            tvDate.setVisibility(View.GONE);
        } else {
            tvDate.setVisibility(View.VISIBLE);
        }
        // 只有状态为0时显示可点击
        String status = item.getStatus();
        TextView tvBtnNoClick = helper.getView(R.id.tv_btn_noclick);
        TextView tvBtnBuy = helper.getView(R.id.tv_btn_buy);
        // Both buttons are hidden first so exactly one ends up visible: buy for status "0", empty
        // or null, and the disabled one for any other status.
        tvBtnNoClick.setVisibility(View.GONE);
        tvBtnBuy.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(status)) {
            if (status.equals("0")) {
                tvBtnBuy.setVisibility(View.VISIBLE);
            } else {
                tvBtnNoClick.setVisibility(View.VISIBLE);
            }
        } else {
            // status为空时显示可点击
            tvBtnBuy.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Builds a new horizontal layout manager and HomeCarItemAdapter on every bind, so the nested
     * list never keeps items from a recycled row; it is then filled with at most three offers, one
     * per rent kind.
     */
    public void initParkView(@NonNull BaseViewHolder helper, OutAskRentBean item) {
        RecyclerView rvList = helper.getView(R.id.rv_list_item);
        LinearLayoutManager manager = new LinearLayoutManager(helper.itemView.getContext());
        manager.setOrientation(RecyclerView.HORIZONTAL);
        rvList.setLayoutManager(manager);
        HomeCarItemAdapter adapter = new HomeCarItemAdapter();
        rvList.setAdapter(adapter);

        TextView tvCbc = helper.getView(R.id.tv_cbc);
        tvCbc.setText(item.getNote());

        helper.setText(R.id.tv_des, item.getDistance() + "km");
        helper.setText(R.id.tv_title, item.getName());

        CenterCropRoundCornerTransform transformation = new CenterCropRoundCornerTransform(20);
        ImageView ivCar = helper.getView(R.id.iv_car);
        Glide.with(helper.itemView.getContext())
                .load(item.getGate_picture()) // 加载图片资源
                .apply(RequestOptions.bitmapTransform(transformation))
                .placeholder(R.mipmap.place_img_big)
                .into(ivCar);
        // Starts from an empty list and appends in fixed order: month, night, day. For each kind,
        // the plain object is used if its amount is non-empty, else the T variant, else nothing.
        // Example: monthCar amount empty, monthCarT amount "300" and nightCar amount "50" give two
        // entries, monthCarT then nightCar.
        adapter.setNewData(new ArrayList<SearchHomeBean.HomeCarBeanItem>());
        SearchHomeBean.HomeCarBeanItem monthCarObj = item.getMonthCar();
        SearchHomeBean.HomeCarBeanItem monthCarTObj = item.getMonthCarT();
        if (monthCarObj != null && !TextUtils.isEmpty(monthCarObj.getAmount())) {
            // setLabel writes into the bean itself, so the label stays on the item's object after
            // this bind.
            monthCarObj.setLabel("月租车");
            adapter.addData(monthCarObj);
        } else if (monthCarTObj != null && !TextUtils.isEmpty(monthCarTObj.getAmount())) {
            monthCarTObj.setLabel("月租车");
            adapter.addData(monthCarTObj);
        }
        SearchHomeBean.HomeCarBeanItem nightCarObj = item.getNightCar();
        SearchHomeBean.HomeCarBeanItem nightCarTObj = item.getNightCarT();
        if (nightCarObj != null && !TextUtils.isEmpty(nightCarObj.getAmount())) {
            nightCarObj.setLabel("夜租车");
            adapter.addData(nightCarObj);
        } else if (nightCarTObj != null && !TextUtils.isEmpty(nightCarTObj.getAmount())) {
            nightCarTObj.setLabel("夜租车");
            adapter.addData(nightCarTObj);
        }

        SearchHomeBean.HomeCarBeanItem dayCarObj = item.getDayCar();
        SearchHomeBean.HomeCarBeanItem dayCarTObj = item.getDayCarT();
        if (dayCarObj != null && !TextUtils.isEmpty(dayCarObj.getAmount())) {
            dayCarObj.setLabel("日租车");
            adapter.addData(dayCarObj);
        } else if (dayCarTObj != null && !TextUtils.isEmpty(dayCarTObj.getAmount())) {
            dayCarTObj.setLabel("日租车");
            adapter.addData(dayCarTObj);
        }
    }
}
