/*
 * Robolectric tests for MyOrderActivity, which shows four RecyclerView lists of MyOrderListBean
 * rows fetched from the stub server for its type extra. setUp resets, signs in and opens the "ing"
 * screen. Every helper works on the field a, so open must run before any lookup. The helpers turn
 * screens and intents into compact strings: t for view texts, x for intent extras, lists for ids
 * per list, and bind, which swaps an adapter's data for Gson-built rows and reads nine fields per
 * row back. The tests then tap headers, rows and row buttons to check the toggle, detail, renew,
 * refund and confirm flows.
 */
package com.example.cn.sharing;

import static com.example.cn.sharing.R.id.*;
import static com.example.cn.sharing.TestSupport.*;
import static java.util.stream.Collectors.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.view.View;
import android.widget.*;
import androidx.recyclerview.widget.RecyclerView;
import com.example.cn.sharing.bean.MyOrderListBean;
import com.example.cn.sharing.ui.home.activity.*;
import com.example.cn.sharing.ui.mine.activity.*;
import com.example.cn.sharing.ui.mine.adapter.MyOrderAdapter;
import com.example.cn.sharing.utils.GlobalUtils;
import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import java.util.function.IntFunction;
import java.util.stream.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class OrderTest {
    /**
     * The four list ids in display order; index n also selects header n and arrow n in
     * headersToggle.
     */
    int[] RV = {rv_list_1, rv_list_2, rv_list_3, rv_list_4};
    Activity a;

    @Before
    public void setUp() throws Exception {
        reset();
        signIn();
        open("ing");
    }

    void open(String type) {
        a = Robolectric.buildActivity(MyOrderActivity.class, new Intent().putExtra("type", type)).setup().get();
        // The first load counts as finished once the loading layout is no longer shown.
        await(() -> !loading());
    }

    boolean loading() {
        return a.findViewById(loading_layout).isShown();
    }

    /**
     * For each id, v looks the view up in the activity, a row or a dialog, and its text plus a
     * comma is appended, or "-," when the view is hidden. For example, a hidden tv_confirm_1 adds
     * "-,".
     */
    String t(IntFunction<View> v, int... ids) {
        return IntStream.of(ids).mapToObj(v).map(x -> (x.isShown() ? ((TextView) x).getText() : "-") + ",").collect(joining());
    }

    /**
     * The three extras are joined with no separator; StringJoiner writes a missing extra as
     * "null".
     */
    String x(Intent i) {
        return Stream.of("order_id", "list_type", "order_type").map(i::getStringExtra).collect(joining());
    }

    MyOrderAdapter ad(int rv) {
        return (MyOrderAdapter) ((RecyclerView) a.findViewById(rv)).getAdapter();
    }

    /**
     * Each row prints as id + type_myself + space, and lists are separated by "|". A missing
     * type_myself prints null, as in "105null ".
     */
    String lists() {
        return IntStream.of(RV).mapToObj(rv -> ad(rv).getData().stream().map(b -> b.getId() + b.getType_myself() + " ")
                .collect(joining())).collect(joining("|"));
    }

    /**
     * getChildAt counts attached child views, not adapter positions, so i must be a row that has
     * been laid out.
     */
    View row(int rv, int i) {
        await(() -> true);
        return ((RecyclerView) a.findViewById(rv)).getChildAt(i);
    }

    /**
     * b is {list id, row index, view id}. The method returns the newest dialog, which could be an
     * older one if the click opens none.
     */
    Dialog tap(int... b) {
        row(b[0], b[1]).findViewById(b[2]).performClick();
        return ShadowDialog.getLatestDialog();
    }

    void set(int rv, String... rows) {
        // Each row string is wrapped in braces and parsed by Gson's lenient reader, so unquoted
        // keys and values such as type_myself:com are accepted.
        ad(rv).setNewData(Stream.of(rows).map(r -> new Gson().fromJson("{" + r + "}", MyOrderListBean.class)).collect(toList()));
    }

    String bind(int rv, String... rows) {
        set(rv, rows);
        // Nine fields are read per row in a fixed order: price, status, park type, date, label,
        // valid period, refund, confirm, confirm_1.
        return IntStream.range(0, rows.length).mapToObj(i -> t(row(rv, i)::findViewById, tv_price, tv_status, tv_park_type, tv_date, tv_label_text, tv_valid, tv_refund, tv_confirm, tv_confirm_1)).collect(joining());
    }

    @Test
    public void listsByType() throws Exception {
        assertEquals("正在进行,", t(a::findViewById, tv_title));
        // The "ing" screen lists ids 101/103, 105, 107 and 109; the history screen opened below
        // holds the even ids.
        assertEquals("101com 103user |105null |107null |109null ", lists());
        Object old = ad(rv_list_1).getData();
        View r = a.findViewById(refresh_layout);
        // The refresh layout keeps its listener in a private field, so reflection is used to fire
        // a refresh without a swipe gesture.
        java.lang.reflect.Field f = r.getClass().getDeclaredField("mRefreshListener");
        f.setAccessible(true);
        ((OnRefreshListener) f.get(r)).onRefresh(null);
        // A refresh does not show the full-screen loading layout; completion is detected by the
        // adapter holding a new data list.
        assertFalse(loading());
        await(() -> ad(rv_list_1).getData() != old);
        open("h");
        assertEquals("我的订单,", t(a::findViewById, tv_title));
        assertEquals("102com 104user |106null |108null |110null ", lists());
    }

    @Test
    public void headersToggle() {
        int[] h = {cl_header_1, cl_header_2, cl_header_3, cl_header_4}, ar = {iv_arrow_1, iv_arrow_2, iv_arrow_3, iv_arrow_4};
        // n/2 picks the header and n%2 picks the first or second click. The first click hides the
        // list and shows the up arrow; the second shows the list again with the down arrow. For
        // example, n = 3 is the second click on header 2.
        for (int n = 0; n < 8; n++) {
            a.findViewById(h[n / 2]).performClick();
            assertEquals(n % 2 == 1, a.findViewById(RV[n / 2]).isShown());
            assertEquals(n % 2 == 1 ? R.mipmap.icon_arrow_down_black : R.mipmap.icon_arrow_up_black, shadowOf(((ImageView) a.findViewById(ar[n / 2])).getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void rowRules() {
        // Row 1 (order_type 10) shows 夜 with yzc times 19-7, and row 2 (order_type 14) shows 日
        // with rzc times 8-18. Row 3, a user row with no order_type 3/10/14, shows S至E, 天 and 全天,
        // and it alone shows the confirm button.
        assertEquals("¥3,正在进行中,商业,E到期,夜,有效时段：19-7,退款,-,-,¥6,正在进行中,商业,E到期,日,有效时段：8-18,退款,-,-,¥4,正在进行中,个人,S至E,天,有效时段：全天,退款,确认,-,",
                bind(rv_list_1, "type_myself:com,park_id:1,amount:6,price:3,order_type:10,order_status:2,etime:E,yzc_stime:19,yzc_etime:7",
                        "type_myself:com,amount:6,price:3,order_type:14,order_status:5,etime:E,rzc_stime:8,rzc_etime:18",
                        "type_myself:user,price:4,order_type:1,order_status:5,stime:S,etime:E"));
        // Lists 2 and 4 show their button in tv_confirm_1. A row without stime or etime shows 永久
        // as its date.
        assertEquals("¥5,正在进行中,-,S至E,-,-,-,-,确认,¥5,正在进行中,-,永久,-,-,-,-,确认,",
                bind(rv_list_2, "amount:5,order_status:2,stime:S,etime:E") + bind(rv_list_4, "amount:5,order_status:2"));
        open("h");
        // History rows show 已完成订单 and no refund or confirm button. order_type 3 labels 月, and a
        // missing order_type hides the label.
        assertEquals("¥6,已完成订单,商业,E到期,月,有效时段：全天,-,-,-,¥6,已完成订单,商业,E到期,-,有效时段：全天,-,-,-,",
                bind(rv_list_1, "type_myself:com,amount:6,order_type:3,etime:E", "type_myself:com,amount:6,etime:E"));
    }

    @Test
    public void rowOpensDetails() {
        row(rv_list_2, 0).performClick();
        // The list 2 row sends list_type cz and order_type 2; the list 1 row below sends zl and 1.
        assertEquals("105cz2", x(awaitStarted(OrderDetailsActivity.class)));
        row(rv_list_1, 0).performClick();
        Intent i = awaitStarted(OrderDetailsActivity.class);
        assertEquals("101zl1", x(i));
        Activity d = Robolectric.buildActivity(OrderDetailsActivity.class, i).setup().get();
        // The detail screen loads order 101 itself, so the await waits until the name, price and
        // date show the fetched values.
        await(() -> t(d::findViewById, tv_name, tv_price, tv_date).equals("阳光花园,金额：¥300.00,时间：2025-07-01到期,"));
    }

    @Test
    public void renewOpensPay() {
        set(rv_list_1, "id:7,type_myself:com,park_id:1,order_type:3,amount:6,price:3,months:2", "id:8,type_myself:com,order_type:10,amount:6",
                "id:9,type_myself:user,order_type:2,price:3,months:2,car_number:P,space_online_id:1");
        // Each entry is the type extra followed by the item serialized without quotes. Month row 7
        // with price 3 and months 2 sends amount:3,months:2. Night row 8 sends its amount 6 with
        // times:1. The user row has no type and carries space_online_id and car_number.
        String[] want = {"month_fixed{park_id:1,order_type:3,order_id:7,amount:3,months:2}", "night_fixed{order_type:10,order_id:8,amount:6,times:1}",
                "null{space_online_id:1,order_id:9,amount:3,months:2,car_number:P}"};
        for (int n = 0; n < 3; n++) {
            row(rv_list_1, n).findViewById(tv_renew).performClick();
            // The first two com rows open EmptyPayActivity and the user row opens
            // EmptyPayHireActivity.
            Intent i = awaitStarted(n < 2 ? EmptyPayActivity.class : EmptyPayHireActivity.class);
            assertEquals(want[n], i.getStringExtra("type") + new Gson().toJson(i.getSerializableExtra("item")).replace("\"", ""));
        }
    }

    @Test
    public void refundToWallet() {
        Dialog d = tap(rv_list_1, 0, tv_refund);
        assertEquals("是否确定退款？,", t(d::findViewById, tv_content));
        d.findViewById(tv_confirm).performClick();
        // Main-looper tasks run one at a time until the dialog closes, with the test failing if
        // that takes 9999999 tasks. Stopping right there lets the next check still see the loading
        // layout before the refund completes.
        for (int n = 0; d.isShowing(); n++) {
            assertTrue(n < 9999999);
            shadowOf(android.os.Looper.getMainLooper()).runOneTask();
        }
        assertTrue(loading());
        await(() -> lists().startsWith("103user |"));
        // The balance is read after a new signIn, so it shows the account as the server holds it
        // after the refund: 1300.00.
        signIn();
        assertEquals("1300.00", GlobalUtils.getUserInfo().getAmount());
    }

    @Test
    public void confirmPerList() {
        // n = 0 taps the user row (index 1) of list 1 via tv_confirm, and lists 2-4 tap row 0 via
        // tv_confirm_1. Lists 1 and 4 (n % 3 == 0) expect the month-rental wording, and lists 2
        // and 3 expect the seller wording.
        for (int n = 0; n < 4; n++) {
            Dialog d = tap(RV[n], n == 0 ? 1 : 0, n == 0 ? tv_confirm : tv_confirm_1);
            assertEquals(n % 3 == 0 ? "您是否已经确认您的车牌号已经成为月租车？," : "是否已经将买方车牌号录入本地停车系统，成为了月租车？,", t(d::findViewById, tv_content));
            d.findViewById(tv_confirm).performClick();
            await(() -> !d.isShowing());
        }
        // After the confirmations, 103 and 109 are gone, while 105 and 107 remain in their lists.
        await(() -> lists().equals("101com |105null |107null |"));
        // Under the second account, confirming the list 2 row gives a refusal toast and the dialog
        // stays open.
        signIn("13800000002", "654321");
        Dialog d = tap(rv_list_2, 0, tv_confirm_1);
        d.findViewById(tv_confirm).performClick();
        awaitToast("该订单无需确认");
        assertTrue(d.isShowing());
    }
}
