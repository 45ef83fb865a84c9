/*
 * Robolectric tests for CarInfoDetailsActivity, which shows a lot or a personal space, and for the
 * payment screens it opens. lot and space build the screen from a CarParkBean or CarPersonBean
 * parsed by Gson and passed as an intent extra; texts and heart read what it shows, and pay
 * selects a radio button and presses pay. order fetches order 1000 through HelperClient and joins
 * the pay_* values saved in shared preferences with the order's amount and plate, showing what
 * each payment attempt stored. tearDown sets PayTask.answerPaid back to false, because bookSpace
 * turns it on.
 */
package com.example.cn.sharing;

import static com.blankj.utilcode.util.SPStaticUtils.getString;
import static com.example.cn.sharing.TestSupport.*;
import static com.example.cn.sharing.R.id.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.cn.sharing.bean.*;
import com.example.cn.sharing.constant.UrlConstant;
import com.example.cn.sharing.main.MainActivity;
import com.example.cn.sharing.network.callback.OnRequestCallback;
import com.example.cn.sharing.network.helper.HelperClient;
import com.example.cn.sharing.ui.home.activity.*;
import com.example.cn.sharing.ui.mine.activity.MyOrderActivity;
import com.example.cn.sharing.utils.GlobalUtils;
import com.google.gson.Gson;
import com.youth.banner.Banner;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    @Before
    public void setUp() throws Exception {
        reset();
    }

    @After
    public void tearDown() {
        PayTask.answerPaid(false);
    }

    private static <T extends Activity> T open(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /**
     * c becomes is_collect, so "1" opens the lot as already collected.
     */
    private static Activity lot(String c) {
        return details("parkItem", "id:11,name:N,park:P,price:300.00,address:A,brief:B,gate_picture:'/Uploads/l.png',type:3,"
                + "months:1,is_collect:" + c);
    }

    /**
     * rest follows let_type:, so callers can add more fields, for example "2,status:1".
     */
    private static Activity space(String rest) {
        return details("personItem", "space_id:22,space_online_id:122,title:T,park_space:C5,park_type:1,distance:2km,price:19.99,"
                + "months:3,stime:S,etime:E,address:A,brief:B,is_collect:0,picture:['/Uploads/s.png'],let_type:" + rest);
    }

    /**
     * key selects both the extra name and the bean class that Gson parses into.
     */
    private static Activity details(String key, String json) {
        return open(CarInfoDetailsActivity.class, new Intent().putExtra("distance", "1km").putExtra("community", "1")
                .putExtra(key, (java.io.Serializable) new Gson().fromJson("{" + json + "}", key.equals("parkItem") ? CarParkBean.class : CarPersonBean.class)));
    }

    /**
     * A positive id appends that view's text. A negated id appends "+" when the view is shown and
     * "-" when hidden. The first banner image URL is appended last.
     */
    private static String texts(Activity a, int... ids) {
        String s = "";
        for (int id : ids) {
            s += id > 0 ? ((TextView) a.findViewById(id)).getText() : a.findViewById(-id).isShown() ? "+" : "-";
        }
        return s + ((Banner) a.findViewById(banner)).getAdapter().getRealData(0);
    }

    private static int heart(Activity a) {
        return Shadows.shadowOf(((ImageView) a.findViewById(iv_like)).getDrawable()).getCreatedFromResId();
    }

    /**
     * onResponse fills o[0]. onFailed leaves it null, so the await condition never becomes true.
     */
    private static String order() {
        String[] o = {null};
        HelperClient.getOrderDetailsV6("1000", "2", new OnRequestCallback<MyOrderListBean>() {
            protected void onResponse(String m, MyOrderListBean d) {
                // SPStaticUtils.getString returns "" for a missing key, so pay_* values that were
                // never saved add nothing.
                o[0] = getString("pay_type") + getString("pay_amount") + getString("pay_from") + d.getAmount() + d.getCar_number();
            }

            protected void onFailed(String c, String m) {
            }
        });
        await(() -> o[0] != null);
        return o[0];
    }

    @Test
    public void details() {
        Activity a = lot("1");
        String img = UrlConstant.imageUrl + "/Uploads/";
        // For a lot, the date row and the park type are hidden, and the gate picture becomes the
        // banner image with imageUrl as its prefix.
        assertEquals("NP1km300.00AB--" + img + "l.png",
                texts(a, tv_title, tv_car_number, tv_distance, tv_price, tv_address, tv_car_desc, -ll_date, -tv_park_type));
        assertEquals(R.mipmap.icon_like_press, heart(a));
        assertEquals("TC5地下2km19.99SEAB--+" + img + "s.png", texts(space("2,status:1"), tv_title,
                tv_car_number, tv_park_type, tv_distance, tv_price, tv_time_start, tv_time_end, tv_address, tv_car_desc,
                -ll_date, -tv_btn_day, -tv_btn_noclick));
        // let_type 1 with status 0 shows the date row and the day button and hides the disabled
        // button.
        assertTrue(texts(space("1,status:0"), -ll_date, -tv_btn_day, -tv_btn_noclick).startsWith("++-"));
    }

    private static void pay(Activity a, int rb) {
        ((RadioGroup) a.findViewById(rg_pay_type)).check(rb);
        a.findViewById(btn_pay).performClick();
    }

    private static int tap(Activity a, String toast) {
        a.findViewById(iv_like).performClick();
        awaitToast(toast);
        return heart(a);
    }

    @Test
    public void collect() {
        Activity a = lot("0");
        // Without a signed-in user the collect request is refused, and the heart stays normal.
        assertEquals(R.mipmap.icon_like_normal, tap(a, "登录已失效，请重新登录"));
        signIn();
        assertEquals(R.mipmap.icon_like_press, tap(a, "收藏成功"));
        assertEquals(R.mipmap.icon_like_normal, tap(a, "已取消收藏"));
        assertEquals(R.mipmap.icon_like_press, tap(space("1"), "收藏成功"));
    }

    @Test
    public void bookLot() {
        // This account cannot afford the lot, so the first wallet payment fails.
        signIn("13800000002", "654321");
        Activity main = open(MainActivity.class, new Intent());
        lot("0").findViewById(tv_btn_day).performClick();
        Intent i = awaitStarted(EmptyPayActivity.class);
        YuePayParamsBean b = (YuePayParamsBean) i.getSerializableExtra("item");
        // The fields concatenate as community 1, amount 300.00, order_type 3, park_id 11, months
        // 1, times 1 and type month_fixed.
        assertEquals("1300.0031111month_fixed", b.getCommunity() + b.getAmount() + b.getOrder_type() + b.getPark_id()
                + b.getMonths() + b.getTimes() + i.getStringExtra("type"));
        Activity p = open(EmptyPayActivity.class, i);
        ((TextView) p.findViewById(et_plate)).setText("P");
        pay(p, rb_yuepay);
        awaitToast("余额不足");

        signIn();
        pay(p, rb_yuepay);
        // A successful wallet payment starts both the order list and MainActivity, and
        // MainActivity selects its second tab.
        i = awaitStarted(MyOrderActivity.class);
        awaitStarted(MainActivity.class);
        assertTrue(main.findViewById(iv_image_2).isSelected());
        RecyclerView list = open(MyOrderActivity.class, i).findViewById(rv_list_1);
        BaseQuickAdapter<?, ?> rows = (BaseQuickAdapter<?, ?>) list.getAdapter();
        await(() -> !rows.getData().isEmpty() && ((MyOrderListBean) rows.getData().get(0)).getId().equals("1000"));
        GlobalUtils.getInformation(null);
        // The stored amount drops to 700.00, which is 300.00 less than the 1000.00 wallet the
        // signed-in account has elsewhere.
        await(() -> GlobalUtils.getUserInfo().getAmount().equals("700.00"));
    }

    @Test
    public void bookSpace() throws Exception {
        signIn();
        space("1,status:0").findViewById(tv_btn_day).performClick();
        Activity p = open(EmptyPayHireActivity.class, awaitStarted(EmptyPayHireActivity.class));
        TextView plate = p.findViewById(et_plate), months = p.findViewById(et_months);
        // The months field starts from the bean's months value, 3.
        assertEquals("3", "" + months.getText());
        p.findViewById(rl_plate).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null);
        LinearLayout rows = ShadowDialog.getLatestDialog().findViewById(ll_content);
        String s = "";
        for (int i = 0; i < rows.getChildCount(); i++) {
            s += ((TextView) rows.getChildAt(i)).getText();
        }
        assertEquals("请选择车牌京A12345京B67890添加新车牌", s);
        // The chooser rows are a prompt, two saved plates and "add new plate" at index 3; tapping
        // that row makes the plate field editable.
        rows.getChildAt(3).performClick();
        assertTrue(plate.isFocusable());
        plate.setText("P");
        pay(p, rb_wxpay);
        awaitToast("无法打开微信支付");
        // WeChat pay cannot open, but the order is still created and the pay_* values are saved: 3
        // months × 19.99 = 59.97.
        assertEquals("wxpay59.97hire59.97P", order());

        reset();
        signIn();
        // With a non-numeric month count, the order amount is one month, 19.99. Because Alipay
        // does not complete, no pay_* values are saved.
        months.setText("x");
        pay(p, rb_alipay);
        awaitToast("支付未完成");
        assertEquals("19.99P", order());

        reset();
        signIn();
        // With answerPaid(true) the Alipay step reports success, so pay_type is saved; the await
        // waits for that before order() reads it.
        PayTask.answerPaid(true);
        pay(p, rb_alipay);
        await(() -> !getString("pay_type").isEmpty());
        assertEquals("alipay19.99hire19.99P", order());
    }
}
