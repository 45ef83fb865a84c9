/*
 * Binds each MyOrderListBean into an item_my_order row, choosing texts and which buttons, labels
 * and dates show. The choice combines the adapter-wide mType and mListType with each item's
 * type_myself, order_status and order_type. convert fills the texts, resets button visibility and
 * then sets it, and only afterwards calls initBtnsView, which reads that visibility to place the
 * renew and confirm buttons. Once the row is laid out, a posted task caps the title width using
 * getWidth and getTextWidth on its neighbours. Button taps are forwarded to an OnClickBtnListener
 * when one is set.
 */
package com.example.cn.sharing.ui.mine.adapter;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.example.cn.sharing.R;
import com.example.cn.sharing.bean.MyOrderListBean;

/**
 * Order list rows. mType is "ing" for in-progress orders and anything else for finished ones.
 * mListType picks the list: "zl", "cz" or another. setType and setListType must be called before
 * any row is bound, because convert calls equals on both fields.
 */
public class MyOrderAdapter extends BaseQuickAdapter<MyOrderListBean, BaseViewHolder> {
    private String mType, mListType;
    /**
     * This listener may stay null; every click handler checks it first, so taps are then ignored.
     */
    public OnClickBtnListener mOnClickBtnListener;

    public MyOrderAdapter() {
        super(R.layout.item_my_order);
    }

    /**
     * Rows are recycled, so each button this method shows is first reset to GONE. All visibility
     * choices must be made before initBtnsView reads them.
     */
    @Override
    protected void convert(@NonNull BaseViewHolder helper, MyOrderListBean item) {
        helper.setText(R.id.tv_title, item.getName());

        // The park name wins over the park space, and with both empty the text is blank. For
        // example, park "" with park_space "B2-15" shows "B2-15".
        String parkName = item.getPark();
        String park_space = item.getPark_space();
        String park = "";
        if (!TextUtils.isEmpty(parkName)) {
            park = parkName;
        } else if (!TextUtils.isEmpty(park_space)) {
            park = park_space;
        }
        helper.setText(R.id.tv_park, park);
        helper.setText(R.id.tv_car_number, item.getCar_number());

        // A "com" item uses amount when it has no park_id and price when it has one. Any other
        // item uses amount, falling back to price when amount is empty: amount "" with price "30"
        // shows "¥30".
        String price = "";
        if ("com".equals(item.getType_myself())) {
            if (TextUtils.isEmpty(item.getPark_id())) {
                price = item.getAmount();
            } else {
                price = item.getPrice();
            }
        } else {
            price = item.getAmount();
            if (TextUtils.isEmpty(price)) {
                price = item.getPrice();
            }
        }
        helper.setText(R.id.tv_price, "¥" + price);

        helper.getView(R.id.tv_confirm_1).setVisibility(View.GONE);
        helper.getView(R.id.tv_confirm).setVisibility(View.GONE);
        String type_myself = item.getType_myself();
        if (mType.equals("ing")) { //进行中
            helper.setText(R.id.tv_status, "正在进行中");
            // The bottom button bar shows only for in-progress rows of the "zl" list.
            if (mListType.equals("zl")) {
                helper.getView(R.id.cl_bottom_btns).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.cl_bottom_btns).setVisibility(View.GONE);
            }
            String order_status = item.getOrder_status();
            //订单状态 1待审核2进行中3已关闭4已退款，5到期未收车
            if (!TextUtils.isEmpty(order_status)) {
                // Statuses 2 and 5 may show a confirm button. In "zl", only a non-"com" item with
                // status 5 gets tv_confirm; in other lists, status 2 gets tv_confirm_1.
                // type_myself must be non-null when a "zl" row reaches this check.
                if (order_status.equals("2") || order_status.equals("5")) {
                    if (mListType.equals("zl")) {
                        if (type_myself.equals("com")) {
                            helper.getView(R.id.tv_confirm).setVisibility(View.GONE);
                        } else {
                            if (order_status.equals("5")) {
                                helper.getView(R.id.tv_confirm).setVisibility(View.VISIBLE);
                            } else {
                                helper.getView(R.id.tv_confirm).setVisibility(View.GONE);
                            }
                        }
                    } else {
                        if (order_status.equals("2")) {
                            helper.getView(R.id.tv_confirm_1).setVisibility(View.VISIBLE);
                        } else {
                            helper.getView(R.id.tv_confirm).setVisibility(View.GONE);
                        }
                    }
                } else {
                    helper.getView(R.id.tv_confirm_1).setVisibility(View.GONE);
                    helper.getView(R.id.tv_confirm).setVisibility(View.GONE);
                }
                if (order_status.equals("3") || order_status.equals("5")) {
                    if (mListType.equals("zl")) {

                    } else {

                    }
                }
            }
        } else { //完成
            helper.getView(R.id.cl_bottom_btns).setVisibility(View.GONE);
            helper.setText(R.id.tv_status, "已完成订单");
        }

        TextView tv_date = helper.getView(R.id.tv_date);
        // In "zl", a "com" item shows the end time followed by "到期" and any other item shows a
        // start-to-end range, and both set the park type text. "cz" shows the range and any other
        // list shows "永久". A "zl" row with empty type_myself leaves both texts as they were.
        if (mListType.equals("zl")) {
            if (!TextUtils.isEmpty(type_myself)) {
                if (type_myself.equals("com")) {
                    helper.setText(R.id.tv_park_type, "商业");
                    tv_date.setText(item.getEtime() + "到期");
                } else {
                    helper.setText(R.id.tv_park_type, "个人");
                    tv_date.setText(item.getStime() + "至" + item.getEtime());
                }
            }
        } else if (mListType.equals("cz")) {
            tv_date.setText(item.getStime() + "至" + item.getEtime());
        } else {
            tv_date.setText("永久");
        }
        helper.getView(R.id.tv_renew).setVisibility(View.GONE);
        helper.getView(R.id.tv_renew_1).setVisibility(View.GONE);
        // For "zl" with a non-empty order_type, a "com" item shows tv_renew. A personal item with
        // order_type "2" shows tv_renew while in progress and tv_renew_1 otherwise. type_myself
        // must be non-null here whenever order_type is set.
        if (mListType.equals("zl")) {
            helper.getView(R.id.tv_park_type).setVisibility(View.VISIBLE);
            String order_type = item.getOrder_type();
            if (!TextUtils.isEmpty(order_type)) {
                if (type_myself.equals("com")) {
                    helper.getView(R.id.tv_renew).setVisibility(View.VISIBLE);
                } else {
                    if (order_type.equals("2")) {
                        if (mType.equals("ing")) {
                            helper.getView(R.id.tv_renew).setVisibility(View.VISIBLE);
                        } else {
                            helper.getView(R.id.tv_renew_1).setVisibility(View.VISIBLE);
                        }
                    } else {
                        helper.getView(R.id.tv_renew).setVisibility(View.GONE);
                        helper.getView(R.id.tv_renew_1).setVisibility(View.GONE);
                    }
                }
            }
        } else {
            helper.getView(R.id.tv_park_type).setVisibility(View.GONE);
        }
        // This runs after the block above, so every row whose type is not "ing" ends with both
        // renew buttons hidden.
        if (!mType.equals("ing")) {
            helper.getView(R.id.tv_renew).setVisibility(View.GONE);
            helper.getView(R.id.tv_renew_1).setVisibility(View.GONE);
        }

        setLabelInfo(helper, item);

        initBtnClick(helper, item);
        TextView tv_car_number = helper.getView(R.id.tv_car_number);
        TextView tv_park_type = helper.getView(R.id.tv_park_type);
        TextView tv_park = helper.getView(R.id.tv_park);
        TextView tv_title = helper.getView(R.id.tv_title);
        ConstraintLayout cl_title = helper.getView(R.id.cl_title);
        // Posted so it runs after layout, when measured widths exist; the title gets whatever
        // width the title bar has left. Example: a 1000 px bar with car number 200, park type 80
        // and park 300 gives the title a max width of 420.
        tv_title.post(() -> {
            int carNumberWidth = getWidth(tv_car_number);
            int parkTypeWidth = getWidth(tv_park_type);
            int parkWidth = getWidth(tv_park);
            int parentWidth = cl_title.getMeasuredWidth();
            int maxWidth = parentWidth - carNumberWidth - parkTypeWidth - parkWidth;
            tv_title.setMaxWidth(maxWidth);
        });
        // This must follow every visibility change above, because it positions the buttons from
        // their current visibility.
        initBtnsView(helper);

        getValidDate(helper, item);
    }

    /**
     * 有效时段
     *
     * @param helper
     * @param item
     */
    private void getValidDate(BaseViewHolder helper, MyOrderListBean item) {
        // Shown only in "zl". A "com" item with order_type "10" uses the yzc start and end, "14"
        // uses the rzc pair, and any other type reads "全天"; personal items always read "全天". For
        // example, "10" with 22:00 and 07:00 gives "有效时段：22:00-07:00". type_myself must be
        // non-null for "zl" rows.
        TextView tv_valid = helper.getView(R.id.tv_valid);
        String type_myself = item.getType_myself();
        String order_type = item.getOrder_type();
        if (mListType.equals("zl")) {
            tv_valid.setVisibility(View.VISIBLE);
            if (type_myself.equals("com")) {
                if ("10".equals(order_type)) { //夜间租
                    tv_valid.setText("有效时段：" + item.getYzc_stime() + "-" + item.getYzc_etime());
                } else if ("14".equals(order_type)) { //日间租
                    tv_valid.setText("有效时段：" + item.getRzc_stime() + "-" + item.getRzc_etime());
                } else {
                    tv_valid.setText("有效时段：全天"); //其他当做全天
                }
            } else { //个人
                tv_valid.setText("有效时段：全天");
            }
        } else {
            tv_valid.setVisibility(View.GONE);
        }
    }

    /**
     * 获取宽度(处理标签)
     *
     * @param tv
     * @return
     */
    public int getWidth(TextView tv) {
        // Horizontal space the view takes: measured text width plus left and right padding plus
        // left and right margin. The cast requires the TextView to sit directly inside a
        // ConstraintLayout.
        int textWidth = getTextWidth(tv.getText().toString(), tv.getPaint());
        int paddingLeft = tv.getPaddingLeft();
        int paddingRight = tv.getPaddingRight();
        ConstraintLayout.LayoutParams p = (ConstraintLayout.LayoutParams) tv.getLayoutParams();
        int marginStart = p.leftMargin;
        int marginEnd = p.rightMargin;
        return textWidth + paddingLeft + paddingRight + marginStart + marginEnd;
    }

    /**
     * 计算TextView的字符串长度
     *
     * @param mStrting 输入的字符串
     * @param mTextPaint 填入这个TextView的画笔
     * @return 返回总像素数
     */
    public static int getTextWidth(String mStrting, Paint mTextPaint) {
        //计算结果
        int mResult = 0;
        // Null or empty text gives 0. Each character width is rounded up before summing, so widths
        // 10.2 and 9.7 give 11 + 10 = 21, never less than the exact total.
        if (mStrting != null && mStrting.length() > 0) {
            //获得占的长度
            int mALength = mStrting.length();
            //总长度数组
            float[] mWidths = new float[mALength];

            //获得各个文字的长度数组
            mTextPaint.getTextWidths(mStrting, mWidths);
            //遍历累加
            for (int i = 0; i < mALength; i++) {
                mResult += (int) Math.ceil(mWidths[i]);
            }
        }
        //返回上去
        return mResult;
    }

    /**
     * The label appears only in "zl" and only for known pairs: "com" with order_type "3", "10" or
     * "14", or a personal item with "1" or "2". Any other pair hides it, and both month cases
     * share one icon.
     */
    private void setLabelInfo(@NonNull BaseViewHolder helper, MyOrderListBean item) {
        RelativeLayout rl_label = helper.getView(R.id.rl_label);
        rl_label.setVisibility(View.GONE); //默认不显示
        if (!mListType.equals("zl")) {
            rl_label.setVisibility(View.GONE); //非租赁的不显示
            return;
        }
        rl_label.setVisibility(View.VISIBLE);
        String order_type = item.getOrder_type();
        String type_myself = item.getType_myself();
        // With either field empty the label is hidden.
        if (TextUtils.isEmpty(order_type) || TextUtils.isEmpty(type_myself)) {
            rl_label.setVisibility(View.GONE);
            return;
        }
        ImageView iv_label = helper.getView(R.id.iv_label);
        TextView tv_label_text = helper.getView(R.id.tv_label_text);
        if (type_myself.equals("com")) {
            if (order_type.equals("3")) {  //月租
                iv_label.setBackgroundResource(R.mipmap.icon_long_lease_label_2_order);
                tv_label_text.setText("月");
            } else if (order_type.equals("10")) { //夜间租
                iv_label.setBackgroundResource(R.mipmap.icon_long_lease_label_3_order);
                tv_label_text.setText("夜");
            } else if (order_type.equals("14")) { //日间租
                iv_label.setBackgroundResource(R.mipmap.icon_long_lease_label_4_order);
                tv_label_text.setText("日");
            } else {
                rl_label.setVisibility(View.GONE);
            }
        } else {
            if (order_type.equals("1")) {
                iv_label.setBackgroundResource(R.mipmap.icon_long_lease_label_5_order);
                tv_label_text.setText("天");
            } else if (order_type.equals("2")) {
                iv_label.setBackgroundResource(R.mipmap.icon_long_lease_label_2_order);
                tv_label_text.setText("月");
            } else {
                rl_label.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Listeners are set again on every bind so each click reports the item currently in this row.
     * Both renew buttons and both confirm buttons go to the same callback; refund has its own.
     */
    private void initBtnClick(BaseViewHolder helper, MyOrderListBean item) {
        // Each lambda captures this row's item, but mType and mListType are read from the fields
        // at tap time. A later setType or setListType therefore changes what the callback
        // receives.
        helper.getView(R.id.tv_renew).setOnClickListener(v -> {
            if (mOnClickBtnListener != null) {
                mOnClickBtnListener.onClickRenew(item, mType, mListType);
            }
        });
        helper.getView(R.id.tv_renew_1).setOnClickListener(v -> {
            if (mOnClickBtnListener != null) {
                mOnClickBtnListener.onClickRenew(item, mType, mListType);
            }
        });
        helper.getView(R.id.tv_refund).setOnClickListener(v -> {
            if (mOnClickBtnListener != null) {
                mOnClickBtnListener.onClickRefund(item, mType, mListType);
            }
        });
        helper.getView(R.id.tv_confirm).setOnClickListener(v -> {
            if (mOnClickBtnListener != null) {
                mOnClickBtnListener.onClickConfirm(item, mType, mListType);
            }
        });
        helper.getView(R.id.tv_confirm_1).setOnClickListener(v -> {
            if (mOnClickBtnListener != null) {
                mOnClickBtnListener.onClickConfirm(item, mType, mListType);
            }
        });
    }

    /**
     * A recycled row keeps the rules from its last bind, so the three horizontal rules are cleared
     * first. If only renew is visible it goes right, and if only confirm is visible it goes right.
     * If both are visible, renew is centred and confirm goes right; if neither is, no rule is
     * added. tv_renew_1 and tv_confirm_1 are not positioned here.
     */
    private void initBtnsView(BaseViewHolder helper) {
        RelativeLayout rl_renew = helper.getView(R.id.rl_renew);
        TextView tv_renew = helper.getView(R.id.tv_renew);
        RelativeLayout.LayoutParams tv_renew_params = (RelativeLayout.LayoutParams) tv_renew.getLayoutParams();
        RelativeLayout rl_confirm = helper.getView(R.id.rl_confirm);
        TextView tv_confirm = helper.getView(R.id.tv_confirm);
        RelativeLayout.LayoutParams tv_confirm_params = (RelativeLayout.LayoutParams) tv_confirm.getLayoutParams();
        int tv_renew_visible = tv_renew.getVisibility();
        int tv_confirm_visible = tv_confirm.getVisibility();

        tv_renew_params.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
        tv_renew_params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        tv_renew_params.removeRule(RelativeLayout.CENTER_HORIZONTAL);

        tv_confirm_params.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
        tv_confirm_params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        tv_confirm_params.removeRule(RelativeLayout.CENTER_HORIZONTAL);

        if (tv_confirm_visible == View.GONE) {
            if (tv_renew_visible == View.GONE) {

            } else {
                tv_renew_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
        } else {
            if (tv_renew_visible == View.GONE) {
                if (tv_confirm_visible == View.GONE) {

                } else {
                    tv_confirm_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                }
            } else {
                tv_renew_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                tv_confirm_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
        }
    }

    public void setType(String type) {
        this.mType = type;
    }

    public void setListType(String listType) {
        this.mListType = listType;
    }

    public String getListType() {
        return mListType;
    }

    public void setOnClickBtnListener(OnClickBtnListener onClickBtnListener) {
        this.mOnClickBtnListener = onClickBtnListener;
    }

    /**
     * Each callback gets the tapped item plus the adapter's type and list type at tap time, so one
     * listener can tell which list the tap came from.
     */
    public interface OnClickBtnListener {
        void onClickRenew(MyOrderListBean item, String type, String listType);

        void onClickConfirm(MyOrderListBean item, String type, String listType);

        void onClickRefund(MyOrderListBean item, String type, String listType);
    }
}
