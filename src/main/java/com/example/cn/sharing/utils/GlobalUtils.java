/*
 * Static helpers used across the app. The signed-in user is kept as one JSON string under the
 * "userinfo" preference key. getUserInfo, setUserInfo and clearUserInfo read, merge and delete it,
 * and getInformation refreshes it from the server. Other helpers map backend codes to display
 * labels and prefix relative image paths. Some open MainActivity and then post an EventBus message
 * telling it which section to show, and others open the bundled agreement pages.
 */
package com.example.cn.sharing.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.example.cn.sharing.R;
import com.example.cn.sharing.bean.EventBusMessageBean;
import com.example.cn.sharing.bean.PublishHireSaleImageBean;
import com.example.cn.sharing.bean.UserBean;
import com.example.cn.sharing.constant.UrlConstant;
import com.example.cn.sharing.listener.OnCallBackListener;
import com.example.cn.sharing.main.MainActivity;
import com.example.cn.sharing.network.callback.OnRequestCallback;
import com.example.cn.sharing.network.helper.HelperClient;
import com.example.cn.sharing.ui.webview.activity.UserWebviewActivity;
import com.example.cn.sharing.view.ChooseDialog;
import com.example.cn.sharing.view.LoadingLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/** 全局工具类 **/
public class GlobalUtils {

    /** 获取用户数据 **/
    public static UserBean getUserInfo() {
        //从本地中获取信息
        String userInfo = SPStaticUtils.getString("userinfo");

        //转实体类
        // Gson returns null for a missing or empty string. That case falls back to a bean with an
        // empty id and token, so callers can call getId() without a null check.
        UserBean bean = new Gson().fromJson(userInfo, UserBean.class);

        // Stored text that is not valid JSON is not caught here, so Gson's syntax exception
        // reaches the caller.
        if (bean == null) {
            bean = new UserBean();
            bean.setId("");
            bean.setToken("");
        }

        return bean;

    }

    /** 设置用户数据 **/
    public static boolean setUserInfo(String data) {
        // Empty or null input returns false and leaves the stored profile unchanged.
        if (TextUtils.isEmpty(data)) {
            return false;
        } else {
            UserBean bean = new Gson().fromJson(data, UserBean.class);
            // A response without a token keeps the stored token. For example, stored
            // {"token":"t1"} plus new {"id":"5"} saves {"id":"5","token":"t1"}. This branch
            // re-serialises through UserBean, so JSON fields UserBean lacks are dropped.
            if (TextUtils.isEmpty(bean.getToken())) {
                String oldInfo = SPStaticUtils.getString("userinfo");
                if (!TextUtils.isEmpty(oldInfo)) {
                    UserBean oldBean = new Gson().fromJson(oldInfo, UserBean.class);
                    bean.setToken(oldBean.getToken());
                    data = new Gson().toJson(bean);
                }
            }
            // When the response has its own token, or nothing is stored yet, the raw input string
            // is saved as is.
            SPStaticUtils.put("userinfo", data);
        }
        return true;
    }

    /** 清除用户数据 **/
    public static boolean clearUserInfo() {
        SPStaticUtils.remove("userinfo");
        return true;
    }


    /**
     * 转换支付类型
     */
    public static void changePayType(String payType, Context context) {
        // Null leaves "type" untouched. An unknown code stores an empty string, which overwrites
        // any earlier label.
        if (payType == null) {
            return;
        }
        String payTypeStr = "";
        switch (payType) {
            case "alipay":
                payTypeStr = "支付宝支付";
                break;
            case "wxpay":
                payTypeStr = "微信支付";
                break;
            case "yuepay":
                payTypeStr = "钱包余额支付";
                break;
            default:
                break;
        }
        SPStaticUtils.put("type", payTypeStr);
    }

    /** 0元转换支付方式 **/
    public static String getPayType(String orderType) {
        // Maps order type codes to plan names; for example "10" gives "night_fixed". Unknown codes
        // and empty input give "".
        if (TextUtils.isEmpty(orderType)) {
            return "";
        }
        String type = "";
        switch (orderType) {
            case "3":
                type = "month_fixed";
                break;
            case "10":
                type = "night_fixed";
                break;
            case "14":
                type = "day_fixed";
                break;
            default:
                break;
        }
        return type;
    }

    /** 根据类型获取时间段 **/
    public static String getTimeByType(String type, String startDate, String endDate, String startTime, String endTime) {
        // Switching on a null String throws NullPointerException. Example: type "14" with times
        // "08:00" and "18:00" gives "08:00-18:00", and unknown types give "".
        switch (type) {
            case "3":
                return "全天";
            case "10":
                return startDate + "-" + endDate;
            case "14":
                return startTime + "-" + endTime;
        }
        return "";
    }

    public static String doubleCheck(int value) {
        // Pads single digits for time display: 7 gives "07", while 12 stays "12".
        if (value < 10) {
            return "0" + value;
        } else {
            return value + "";
        }
    }


    /**
     * 打电话
     */
    public static void showCallDialog(Context context, String phone) {
        // Builds a two-row sheet: a plain prompt row, then the number as a highlighted row.
        // Tapping the number opens the dialer with it prefilled. ACTION_DIAL does not place the
        // call itself.
        ChooseDialog dialog = ChooseDialog.newInstance(context);
        dialog.setCancelTextColor(context.getResources().getColor(R.color.primaryColor));
        ArrayList<ChooseDialog.BottomDialog> rowList = new ArrayList<>();

        rowList.add(new ChooseDialog.BottomDialog(context).setText("请拨打电话").isLightText(false));
        rowList.add(new ChooseDialog.BottomDialog(context).setText(phone).isLightText(true).setOnClickListener(v -> {

            Intent i = new Intent(Intent.ACTION_DIAL);
            i.setData(Uri.parse("tel:" + phone));
            context.startActivity(i);
        }));


        dialog.setData(rowList);
        dialog.build();
    }

    /** 单张图片 **/
    public static String getImageUrlPath(String imgUrl) {
        if (TextUtils.isEmpty(imgUrl)) {
            return imgUrl;
        } else {
            // Only paths starting with "/Uploads" get the image host prepended, so
            // "/Uploads/a.jpg" becomes UrlConstant.imageUrl + "/Uploads/a.jpg". Absolute URLs, or
            // a path containing "/Uploads" later on, pass through unchanged.
            return imgUrl.indexOf("/Uploads") == 0 ? UrlConstant.imageUrl + imgUrl : imgUrl;
        }
    }

    /** 多张图片 **/
    public static ArrayList<String> getImageList(ArrayList<String> imgList) {
        if (imgList == null) {
            return new ArrayList<>();
        }
        int size = imgList.size();

        for (int i = 0; i < size; i++) {
            // Rewrites the caller's list in place and returns that same list.
            imgList.set(i, getImageUrlPath(imgList.get(i)));
        }

        return imgList;
    }

    /** 多张图片mipmap **/
    public static ArrayList<Integer> getImageListByResourceId(ArrayList<Integer> imgList) {
        if (imgList == null) {
            return new ArrayList<>();
        }
        int size = imgList.size();

        for (int i = 0; i < size; i++) {
            imgList.set(i, imgList.get(i));
        }

        return imgList;
    }

    /** 获取停车位类型 **/
    public static String getParkTpye(String value){
        // Maps parking space codes to labels: "0" above ground, "1" underground, "2" garage. Other
        // codes give "", and null throws from the switch.
        switch (value) {
            case "0":
                return "地上";
            case "1":
                return "地下";
            case "2":
                return "车库";
            default:
                return "";
        }
    }


    /**
     * 复制内容到剪切板
     *
     * @param text text
     */
    public static void copyToClip(Context context, String text) {
        //获取剪贴板管理器：
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // 创建普通字符型ClipData
        ClipData mClipData = ClipData.newPlainText(text, text);
        // 将ClipData内容放到系统剪贴板里。
        cm.setPrimaryClip(mClipData);
        // The first newPlainText argument is the clip's label, so the text serves as both label
        // and content.
        ToastUtils.showShort("文本已经复制成功！");
    }



    /** 添加取消收藏 **/
    public static OnRequestCallback addCollection(LoadingLayout loadingLayout, String community, String targetId,String type,OnCallBackListener callBackListener) {
        // Hides loadingLayout on both outcomes, so it must not be null. The listener runs only on
        // success, after the server message is toasted.
        return HelperClient.addOrDelMyCollectV6(community, targetId,type, new OnRequestCallback<String>() {
            @Override
            protected void onResponse(String msg, String data) {
                loadingLayout.hideAll();
                ToastUtils.showShort(msg);
                if(callBackListener != null){
                    callBackListener.onCallBack();

                }
            }

            @Override
            protected void onFailed(String code, String msg) {
                loadingLayout.hideAll();
                ToastUtils.showShort(msg);
            }
        });
    }

    /** 获取个人信息 **/
    public static OnRequestCallback getInformation(OnCallBackListener callBackListener) {
        return HelperClient.getInformation(new OnRequestCallback<Object>() {
            @Override
            protected void onResponse(String msg, Object data) {
                // Re-serialises the response object to JSON and stores it through setUserInfo,
                // which keeps the old token if the response has none. Failure only toasts, so the
                // listener never runs and the stored profile stays as it was.
                GlobalUtils.setUserInfo(new Gson().toJson(data));
                if(callBackListener != null){
                    callBackListener.onCallBack();
                }
            }

            @Override
            protected void onFailed(String code, String msg) {
                ToastUtils.showShort(msg);
            }
        });
    }

    /** 获取app版本信息 **/
    public static String getVersion(Activity activity) {
        // Returns null if the package lookup throws; a versionName of "1.2" gives "v1.2".
        String version = null;
        try {
            // 获取packagemanager的实例
            PackageManager packageManager = activity.getPackageManager();
            // getPackageName()是当前应用的包名
            PackageInfo packInfo = packageManager.getPackageInfo(activity.getPackageName(), 0);
            version = "v" + packInfo.versionName;
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return version;
    }


    /** 0元订单 **/
    public static void goOrderIng(Activity activity) {
        // MainActivity is started first, then the event is posted, so MainActivity can switch to
        // the in-progress section if it is subscribed at that moment.
        ActivityUtils.startActivity(new Intent(activity, MainActivity.class));

        EventBusMessageBean ebm = new EventBusMessageBean();
        ebm.setType(EventBusMessageBean.EVENT_BUS_TYPE_ING);
        EventBus.getDefault().post(ebm);
    }

    /** 0元钱包 **/
    public static void goWallet(Activity activity) {

        ActivityUtils.startActivity(new Intent(activity, MainActivity.class));

        EventBusMessageBean ebm = new EventBusMessageBean();
        ebm.setType(EventBusMessageBean.EVENT_BUS_TYPE_WALLET);
        EventBus.getDefault().post(ebm);
    }

    /** 跳转停车约 **/
    public static void goCarPark(Activity activity, String type) {
        ActivityUtils.startActivity(new Intent(activity, MainActivity.class));

        EventBusMessageBean messageEvent = new EventBusMessageBean();
        messageEvent.setType(type);
        // The caller's type string is posted unchanged as the event type.
        EventBus.getDefault().post(messageEvent);
    }

    /**
     * 发布头条多张图片拼接
     */
    public static String getImageUrl(List<PublishHireSaleImageBean> list) {
        StringBuilder stringBuilder = new StringBuilder();

        for (PublishHireSaleImageBean bean : list) {
            if (!TextUtils.isEmpty(bean.getImgUrl())) {
                stringBuilder.append(bean.getImgUrl());
                stringBuilder.append(",");
            }
        }
        // Joins the non-empty URLs and drops the trailing comma: URLs "a", "" and "b" give "a,b",
        // and a list with no URLs gives "".
        return stringBuilder.length() > 0 ? stringBuilder.substring(0, stringBuilder.length() - 1) : "";
    }

    /**
     * 服务协议
     **/
    public static void clickUser(Activity activity) {
        Intent intent = new Intent(activity, UserWebviewActivity.class);
        // The page to load and the screen title are passed to the web view screen as extras, the
        // same way as in clickPrivate and clickNoAbout.
        intent.putExtra("assetsUrl", "assets://user_service.html");
        intent.putExtra("title", "用户协议");
        ActivityUtils.startActivity(intent);

    }

    /** 隐私协议 **/
    public static void clickPrivate(Activity activity) {

        Intent intent = new Intent(activity, UserWebviewActivity.class);
        intent.putExtra("assetsUrl", "assets://privatedata.html");
        intent.putExtra("title", "隐私协议");
        ActivityUtils.startActivity(intent);
    }

    /** 免责声明 **/
    public static void clickNoAbout(Activity activity) {

        Intent intent = new Intent(activity, UserWebviewActivity.class);
        intent.putExtra("assetsUrl", "assets://no_problem.html");
        intent.putExtra("title", "免责条款");
        ActivityUtils.startActivity(intent);
    }




}
