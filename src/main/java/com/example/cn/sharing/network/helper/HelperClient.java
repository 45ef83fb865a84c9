/*
 * Every public method names a server path and flattens its arguments into name, value pairs for
 * post, which builds the form map and subscribes the given callback. The returned callback can be
 * handed to addCancelRequest for disposal. One Retrofit service is shared through static fields,
 * created on first use and rebuilt when UrlConstant.baseUrl changes, and an interceptor adds the
 * stored token to each request.
 */
package com.example.cn.sharing.network.helper;

import com.example.cn.sharing.bean.AllCommunityBean;
import com.example.cn.sharing.bean.CarBean;
import com.example.cn.sharing.bean.MyOrderBean;
import com.example.cn.sharing.bean.MyOrderListBean;
import com.example.cn.sharing.bean.OutAskRentBean;
import com.example.cn.sharing.bean.SearchHomeBean;
import com.example.cn.sharing.constant.UrlConstant;
import com.example.cn.sharing.network.callback.OnRequestCallback;
import com.example.cn.sharing.utils.GlobalUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/** 网络请求：每个方法订阅并返回传入的 callback，结果在主线程回调 **/
public class HelperClient {
    /**
     * Cached service and the baseUrl it was built with; both are read and written only inside the
     * synchronized service().
     */
    private static ApiService sService;
    private static String sBaseUrl;

    /** Built again when UrlConstant.baseUrl has changed since the last request. **/
    private static synchronized ApiService service() {
        // For example, a test that points baseUrl at its own server gets a fresh service on the
        // next request, while requests already subscribed keep the old one.
        if (sService == null || !UrlConstant.baseUrl.equals(sBaseUrl)) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(chain -> {
                        // The token is read on each request, not when the client is built, so
                        // logging in or out takes effect without a rebuild; getUserInfo() must
                        // return an object here.
                        String token = GlobalUtils.getUserInfo().getToken();
                        Request.Builder request = chain.request().newBuilder();
                        // A null or empty token sends no header at all.
                        if (token != null && !token.isEmpty()) {
                            request.header("token", token);
                        }
                        return chain.proceed(request.build());
                    })
                    .build();
            // Gson converts responses to JsonObject, and the RxJava2 adapter makes calls return
            // Observable, matching ApiService.post.
            sService = new Retrofit.Builder()
                    .baseUrl(UrlConstant.baseUrl)
                    .client(client)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(ApiService.class);
            sBaseUrl = UrlConstant.baseUrl;
        }
        return sService;
    }

    /** fields are name, value pairs; a null value is sent empty. **/
    private static <T> OnRequestCallback<T> post(String path, OnRequestCallback<T> callback, String... fields) {
        Map<String, String> map = new HashMap<>();
        // Reads fields two at a time, so an odd trailing name is dropped: ("a", "1", "b") sends
        // only a=1, and a repeated name keeps its last value.
        for (int i = 0; i + 1 < fields.length; i += 2) {
            map.put(fields[i], fields[i + 1] == null ? "" : fields[i + 1]);
        }
        // path is relative, so Retrofit resolves "api/login" against the current baseUrl.
        return service().post(path, map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(callback);
    }

    /**
     * With Object as the type, OnRequestCallback lets Gson return generic maps, lists or
     * primitives for data.
     */
    public static OnRequestCallback<Object> login(String phone, String password, OnRequestCallback<Object> callback) {
        return post("api/login", callback, "phone", phone, "password", password);
    }

    /** 个人信息（不含 token） **/
    public static OnRequestCallback<Object> getInformation(OnRequestCallback<Object> callback) {
        return post("api/getInformation", callback);
    }

    /**
     * The result is a list of AllCommunityBean, the element type MyApplicationLike stores.
     */
    public static OnRequestCallback<ArrayList<AllCommunityBean>> getAllCommunitysV6(OnRequestCallback<ArrayList<AllCommunityBean>> callback) {
        return post("api/getAllCommunitysV6", callback);
    }

    /** type "1" 停车场（targetId 为其 id），"2" 个人车位（targetId 为 space_id） **/
    public static OnRequestCallback<String> addOrDelMyCollectV6(String community, String targetId, String type, OnRequestCallback<String> callback) {
        return post("api/addOrDelMyCollectV6", callback, "community", community, "target_id", targetId, "type", type);
    }

    public static OnRequestCallback<ArrayList<CarBean>> cardList(OnRequestCallback<ArrayList<CarBean>> callback) {
        return post("api/cardList", callback);
    }

    /** 个人车位下单，order_id 非空为续租 **/
    public static OnRequestCallback<Object> addUserSpaceOrderV6(String space_id, String car_number, String amount, String pay_type,
                                                                String times, String order_id, OnRequestCallback<Object> callback) {
        // A null order_id goes out as an empty string, which per the note above places a new order
        // rather than a renewal.
        return post("api/addUserSpaceOrderV6", callback, "space_id", space_id, "car_number", car_number, "amount", amount,
                "pay_type", pay_type, "times", times, "order_id", order_id);
    }

    /** 停车场下单，order_id 非空为续租 **/
    public static OnRequestCallback<Object> addCommunityOrderV6(String community, String park_id, String order_type, String amount,
                                                                String car_number, String pay_type, String months, String times,
                                                                String order_id, OnRequestCallback<Object> callback) {
        // Takes every YuePayParamsBean value plus pay_type; a null months or times is sent empty,
        // like any other null field.
        return post("api/addCommunityOrderV6", callback, "community", community, "park_id", park_id, "order_type", order_type,
                "amount", amount, "car_number", car_number, "pay_type", pay_type, "months", months, "times", times,
                "order_id", order_id);
    }

    public static OnRequestCallback<String> drawCash(String account, String username, String amount, OnRequestCallback<String> callback) {
        // Sends account, username and amount exactly as given; amount is not checked here.
        return post("api/drawCash", callback, "account", account, "username", username, "amount", amount);
    }

    /** 附近的小区，按距离排序 **/
    public static OnRequestCallback<ArrayList<SearchHomeBean>> getCommunityByKeywordsV6(String lon, String lat,
                                                                                        OnRequestCallback<ArrayList<SearchHomeBean>> callback) {
        // Longitude comes first, unlike LocationBean's field order; both are strings, so swapped
        // arguments still compile.
        return post("api/getCommunityByKeywordsV6", callback, "lon", lon, "lat", lat);
    }

    /** type "0" 月租 "1" 夜租 "2" 日租 "3" 个人车位；community/type 为空则不筛选 **/
    public static OnRequestCallback<ArrayList<OutAskRentBean>> getSpaceListV6(String community, String lon, String lat, String type,
                                                                              OnRequestCallback<ArrayList<OutAskRentBean>> callback) {
        // Passing null for community or type sends an empty value, which the note above treats as
        // no filter.
        return post("api/getSpaceListV6", callback, "community", community, "lon", lon, "lat", lat, "type", type);
    }

    /** 申请客服代发布 **/
    public static OnRequestCallback<String> addHelperV6(OnRequestCallback<String> callback) {
        // Sends no fields beyond the token header the interceptor adds.
        return post("api/addHelperV6", callback);
    }

    public static OnRequestCallback<MyOrderBean> getMyAllOrdersLastV6(OnRequestCallback<MyOrderBean> callback) {
        return post("api/getMyAllOrdersLastV6", callback);
    }

    /**
     * Both order calls return the same MyOrderBean shape, split into the five lists, and differ
     * only by path.
     */
    public static OnRequestCallback<MyOrderBean> getMyAllOrdersHistoryV6(OnRequestCallback<MyOrderBean> callback) {
        return post("api/getMyAllOrdersHistoryV6", callback);
    }

    /** order_type "1" 停车场订单，"2" 个人车位订单 **/
    public static OnRequestCallback<MyOrderListBean> getOrderDetailsV6(String order_id, String order_type,
                                                                       OnRequestCallback<MyOrderListBean> callback) {
        // The returned MyOrderListBean covers both order types.
        return post("api/getOrderDetailsV6", callback, "order_id", order_id, "order_type", order_type);
    }

    public static OnRequestCallback<String> RefundMySpaceOrdersV6(String id, OnRequestCallback<String> callback) {
        return post("api/RefundMySpaceOrdersV6", callback, "id", id);
    }

    /** status "1" 车位主确认，"2" 租客/买家确认 **/
    public static OnRequestCallback<String> confirmMySpaceOrderV6(String id, String status, OnRequestCallback<String> callback) {
        // id is sent together with status, so the same call serves either confirming party.
        return post("api/confirmMySpaceOrderV6", callback, "id", id, "status", status);
    }
}
