/*
 * Handles two network flows for the hire-payment screen. The first loads the user's cars into a
 * plate-picker dialog and adds a placeholder entry. The second places a paid order for a listed
 * space and launches WeChat or Alipay with the parameters the server returns. Payment details are
 * saved to shared preferences once payment starts or completes. Both flows return the callback
 * built by HelperClient, so the screen can keep hold of the pending request. setLoading must run
 * before getCarsList, because that method's callbacks dereference the loading layout.
 */
package com.example.cn.sharing.ui.home.viewmodel;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.example.cn.sharing.bean.CarBean;
import com.example.cn.sharing.bean.CarSaleBean;
import com.example.cn.sharing.bean.LongLeaseBean;
import com.example.cn.sharing.bean.PayResultBean;
import com.example.cn.sharing.bean.PayUtils;
import com.example.cn.sharing.network.callback.OnRequestCallback;
import com.example.cn.sharing.network.helper.HelperClient;
import com.example.cn.sharing.view.LoadingLayout;
import com.example.cn.sharing.view.PayCarHireDialog;
import com.google.gson.Gson;

import java.math.BigDecimal;
import java.util.ArrayList;

public class EmptyPayHireModel extends AndroidViewModel {
    /**
     * Supplied by the screen through setLoading; both getCarsList callbacks call hideAll on it, so
     * it must be set before that request is sent.
     */
    private LoadingLayout mLoadingLayout;

    public void setLoading(LoadingLayout loadingLayout) {
        mLoadingLayout = loadingLayout;
    }

    private MutableLiveData<ArrayList<LongLeaseBean>> mLongleaseBeans;
    /**
     * Creates the LiveData on first access, so setLongLeaseBean, which goes through this getter,
     * never writes to a null holder.
     */
    public MutableLiveData<ArrayList<LongLeaseBean>> getLongLeaseBean() {
        if (mLongleaseBeans == null) {
            mLongleaseBeans = new MutableLiveData<>();
        }
        return mLongleaseBeans;
    }
    public void setLongLeaseBean(ArrayList<LongLeaseBean> longLeaseBeans) {
        getLongLeaseBean().setValue(longLeaseBeans);
    }

    public EmptyPayHireModel(@NonNull Application application) {
        super(application);
    }

    /**
     * On success, the dialog receives the server's cars with one extra entry at the end and is
     * then shown. On failure, only the server message is toasted and the dialog is not shown.
     */
    public OnRequestCallback getCarsList(PayCarHireDialog carDialog) {
        return HelperClient.cardList(new OnRequestCallback<ArrayList<CarBean>>() {

            @Override
            protected void onResponse(String msg, ArrayList<CarBean> cars) {
                mLoadingLayout.hideAll();
                // A sentinel car with id "0" is appended after the server's entries, so the picker
                // always offers a new-plate option; an empty server list yields a dialog with only
                // this entry.
                CarBean newPlate = new CarBean();
                newPlate.setId("0");
                newPlate.setNumber("添加新车牌");
                cars.add(newPlate);
                carDialog.setData(cars);
                carDialog.show();
            }

            @Override
            protected void onFailed(String code, String msg) {
                mLoadingLayout.hideAll();
                ToastUtils.showShort(msg);
            }
        });
    }

    /**
     * Computes the order total from the item's unit amount and the times count, then submits the
     * order using the item's space id and order id as sale id. The payment app is chosen by
     * pay_type.
     */
    public OnRequestCallback saleHirePay(CarSaleBean item,
                                         String plateNumber,
                                         String times,
                                         String pay_type,
                                         String type,
                                         Activity activity) {
        String space_id = item.getSpace_online_id();
        //单价
        String price = item.getAmount();
        String sale_id = item.getOrder_id();
        //总价
        String amount = item.getAmount();
        try {
            // Total = times × unit price, rounded half-up to 2 decimals; e.g. times "3", price
            // "12.5" gives "37.50". If either string fails to parse, amount keeps the unparsed
            // unit price and the error is only logged.
            BigDecimal bigDecimal = BigDecimal.valueOf(Integer.parseInt(times));
            BigDecimal multiply = bigDecimal.multiply(BigDecimal.valueOf(Double.parseDouble(price)));
            amount = multiply.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
        } catch (Exception e) {
            Log.e("解析价格出错", e.toString());
            e.printStackTrace();
        }
        // amount is reassigned above, so this unchanging copy is what the anonymous callback can
        // capture for savePayInfo.
        String total = amount;

        return HelperClient.addUserSpaceOrderV6(space_id,
                plateNumber,
                amount,
                pay_type,
                times,
                sale_id,
                new OnRequestCallback<Object>() {

                    @Override
                    protected void onResponse(String msg, Object o) {
                        // The response arrives untyped, so it is serialized back to JSON and
                        // parsed as PayResultBean to get typed payment parameters.
                        PayResultBean payResultBean = new Gson().fromJson(
                                new Gson().toJson(o),
                                PayResultBean.class);
                        // For WeChat the info is saved before the payment app opens; for Alipay it
                        // is saved only inside the completion callback passed to openAlipayPay.
                        // Any other pay_type value launches nothing and saves nothing.
                        if (pay_type.equals("wxpay")) {
                            savePayInfo(total, pay_type, type);
                            PayUtils.openWeiChatPay(payResultBean, activity);
                        } else if (pay_type.equals("alipay")) {
                            PayUtils.openAlipayPay(payResultBean, activity, () -> {
                                savePayInfo(total, pay_type, type);
                            });
                        }
                    }


                    @Override
                    protected void onFailed(String code, String msg) {
                        ToastUtils.showShort(msg);
                    }
                });
    }


    /**
     * Each call overwrites the same three preference keys, so only the most recent payment's type,
     * total and source are kept.
     */
    private void savePayInfo(String price, String pay_type, String type) {
        SPStaticUtils.put("pay_type", pay_type);
        SPStaticUtils.put("pay_amount", price);
        SPStaticUtils.put("pay_from", type);
    }
}
