/*
 * Robolectric tests for the signed-in "mine" area. Each test starts from a reset stub server and a
 * signed-in user, builds activities, clicks views by id and checks the text, dialogs, toasts and
 * started intents that result. Helpers read TextView text, build and set up an activity from an
 * intent, click and then call await, and build EventBus message beans that the screens react to.
 * The withdraw test needs the server handle from setUp to read the recorded draws. The last test
 * calls GlobalUtils statics directly against shared preferences and the clipboard.
 */
package com.example.cn.sharing;

import static com.example.cn.sharing.TestSupport.*;
import static com.example.cn.sharing.bean.EventBusMessageBean.*;
import static com.example.cn.sharing.utils.GlobalUtils.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.view.*;
import android.webkit.WebView;
import android.widget.TextView;

import com.blankj.utilcode.util.SPStaticUtils;
import com.example.cn.sharing.bean.*;
import com.example.cn.sharing.constant.UrlConstant;
import com.example.cn.sharing.main.MainActivity;
import com.example.cn.sharing.ui.home.activity.MessageActivity;
import com.example.cn.sharing.ui.mine.activity.*;
import com.example.cn.sharing.ui.webview.activity.UserWebviewActivity;
import com.example.cn.sharing.ui.welcome.activity.LoginActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.util.*;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MineTest {
    /**
     * Handle returned by reset(); the withdraw test reads its draws list to see which withdrawals
     * reached the server.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // reset comes before signIn, so each test signs in against the server's starting data.
        server = reset();
        signIn();
    }

    /**
     * Takes Object so dialog rows fetched by index can be passed without a cast, but it throws
     * ClassCastException for any view that is not a TextView.
     */
    static String text(Object v) {
        return ((TextView) v).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }

    /**
     * setup() drives the activity through create, start and resume before the instance is
     * returned, so its views are ready to be found and clicked.
     */
    static <T extends Activity> T open(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /**
     * await is given a condition that is already true, so each click is followed by exactly one
     * await call before the caller reads the results.
     */
    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        await(() -> true);
    }

    /**
     * The extra data may be null; several tests post events that carry only a type.
     */
    static Object event(String type, String text) {
        EventBusMessageBean<String> e = new EventBusMessageBean<>();
        e.setType(type);
        e.setExtraData(text);
        return e;
    }

    @Test
    public void mineOpensCallDialogOrdersAndSettings() {
        Activity m = open(MainActivity.class, null);
        // rl_2 switches to the second tab, and the helper, order and setting rows clicked below
        // are found on that screen.
        click(m, R.id.rl_2);
        click(m, R.id.rl_helper);
        // The call dialog's ll_content holds its rows; only the child at index 1, the phone number
        // row, is checked and tapped.
        View row = ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_content)).getChildAt(1);
        assertEquals("400-000-0000", text(row));
        row.performClick();
        Intent dial = nextStarted();
        // Action and data are joined into one string so that a single assertion checks both the
        // dial action and the tel: URI.
        assertEquals(Intent.ACTION_DIAL + " tel:400-000-0000", dial.getAction() + " " + dial.getData());
        click(m, R.id.cl_1);
        // Both order rows open MyOrderActivity, and only the type extra differs: "ing" for cl_1
        // and "history" for cl_2.
        assertEquals("ing", awaitStarted(MyOrderActivity.class).getStringExtra("type"));
        click(m, R.id.cl_2);
        assertEquals("history", awaitStarted(MyOrderActivity.class).getStringExtra("type"));
        click(m, R.id.rl_setting);
        awaitStarted(SettingActivity.class);
    }

    @Test
    public void settingsShowVersionPagesAndLogOut() throws Exception {
        Activity m = open(MainActivity.class, null);
        // MainActivity is opened first so that the logout step can check that it finishes together
        // with the settings screen.
        Activity s = open(SettingActivity.class, null);
        assertEquals("v1.0.0", text(s, R.id.tv_verison));
        click(s, R.id.rl_version);
        assertEquals("当前已是最新版本", toast());
        // rows and p are parallel: row i/2 pairs with title p[i] and asset name p[i+1]. For
        // example, i = 2 gives rl_private, 隐私协议 and privatedata.html.
        int[] rows = {R.id.rl_user, R.id.rl_private, R.id.rl_noabout};
        String[] p = "用户协议 user_service 隐私协议 privatedata 免责条款 no_problem".split(" ");
        for (int i = 0; i < 6; i += 2) {
            click(s, rows[i / 2]);
            Activity w = open(UserWebviewActivity.class, awaitStarted(UserWebviewActivity.class));
            assertEquals(p[i], text(w, R.id.tv_title));
            assertEquals("file:///android_asset/" + p[i + 1] + ".html", shadowOf((WebView) w.findViewById(R.id.web_view)).getLastLoadedUrl());
            // available() > 0 means the asset file exists and is not empty, not just that the
            // WebView was pointed at its URL.
            assertTrue(w.getAssets().open(p[i + 1] + ".html").available() > 0);
        }
        click(s, R.id.btn_confirm);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("是否退出登录", text(d.findViewById(R.id.tv_content)));
        d.findViewById(R.id.tv_confirm).performClick();
        // Confirming logout clears the stored user, so the id reads as the empty string.
        assertEquals("", getUserInfo().getId());
        assertTrue(m.isFinishing() && s.isFinishing());
        awaitStarted(LoginActivity.class);
    }

    @Test
    public void walletOpensWithdrawWhichSendsValidForm() {
        Activity w = open(MyWalletActivity.class, null);
        assertEquals("¥1000.00", text(w, R.id.tv_amount));
        click(w, R.id.btn_withdraw);
        Activity a = open(WithdrawActivity.class, awaitStarted(WithdrawActivity.class));
        // The balance and the payout header are joined so one assertion checks both.
        assertEquals("¥1000.00 提现到支付宝", text(a, R.id.tv_have_amount) + " " + text(a, R.id.tv_header_str));
        // Tapping the header shows no dialog; the authorisation result instead arrives as a
        // withdraw-type EventBus event, and the screen shows it as a toast.
        click(a, R.id.cl_header);
        assertNull(ShadowDialog.getLatestDialog());
        EventBus.getDefault().post(event(EVENT_BUS_TYPE_WITHDRAW, "授权成功"));
        assertEquals("授权成功", toast());
        // Each case is name|account|amount. The split uses limit -1 so trailing empty fields are
        // kept: "李四||" gives ["李四", "", ""]. A null expected toast marks the one valid case.
        String rule = "提现金额必须大于100，且必须是100的倍数！", ok = "李四|a@b.cn|";
        // The cases follow the order of the checks: missing name, missing account, missing amount,
        // 150 (not a multiple of 100), 100 (not above 100), 2000 (above the ¥1000.00 balance), and
        // finally 200, which passes.
        String[][] cases = {{"||", "请输入姓名"}, {"李四||", "请输入支付宝账号"}, {ok, "请输入提现金额"},
                {ok + "150", rule}, {ok + "100", rule}, {ok + "2000", "余额不足"}, {ok + "200", null}};
        int[] ids = {R.id.et_name, R.id.et_account, R.id.et_amount};
        for (String[] c : cases) {
            for (int i = 0; i < 3; i++) {
                ((TextView) a.findViewById(ids[i])).setText(c[0].split("\\|", -1)[i]);
            }
            // Toasts are cleared so awaitToast cannot match a message left over from the previous
            // case.
            ShadowToast.reset();
            click(a, R.id.btn_confirm);
            if (c[1] != null) {
                awaitToast(c[1]);
                assertFalse(a.isFinishing());
            }
        }
        await(a::isFinishing);
        // The valid 200 case finishes the screen. The server records one draw as "account name",
        // and the wallet then shows 1000 − 200 = ¥800.00.
        assertEquals(Arrays.asList("a@b.cn 李四"), server.draws);
        Activity v = open(MyWalletActivity.class, null);
        await(() -> text(v, R.id.tv_amount).equals("¥800.00"));
    }

    @Test
    public void mainOpensScreensOnEventsAndExitsOnSecondBack() {
        // The event is posted sticky before MainActivity exists, so it is delivered when
        // MainActivity registers, which then opens MessageActivity with the text.
        EventBus.getDefault().postSticky(event(EVENT_BUS_TYPE_MESSAGE, "车位已到期"));
        Activity m = open(MainActivity.class, null);
        assertEquals("车位已到期", text(open(MessageActivity.class, awaitStarted(MessageActivity.class)), R.id.tv_message));
        // Pairs of event type and expected started activity. The unknown type "x" expects nothing
        // to start and the second tab to stay unselected.
        Object[] ev = {EVENT_BUS_TYPE_ING, MyOrderActivity.class, EVENT_BUS_TYPE_PUBLISH_CAR, ParkingPlaceActivity.class,
                EVENT_BUS_TYPE_PUBLISH_PARK, ParkingLotActivity.class, EVENT_BUS_TYPE_WALLET, MyWalletActivity.class, "x", null};
        for (int i = 0; i < 10; i += 2) {
            // Clicking rl_1 before each event moves back to the first tab, so a selected
            // iv_image_2 shows that the event itself switched tabs.
            click(m, R.id.rl_1);
            EventBus.getDefault().post(event((String) ev[i], null));
            await(() -> true);
            assertEquals(ev[i + 1] != null, m.findViewById(R.id.iv_image_2).isSelected());
            if (ev[i + 1] == null) {
                assertNull(nextStarted());
            } else {
                // Only the ING event (i == 0) passes type "ing"; the other activities are started
                // without a type extra.
                assertEquals(i == 0 ? "ing" : null, awaitStarted((Class<?>) ev[i + 1]).getStringExtra("type"));
            }
        }
        // The first back press only shows a toast; the second press finishes the activity.
        m.onBackPressed();
        assertEquals("再按一次退出程序", toast());
        assertFalse(m.isFinishing());
        m.onBackPressed();
        assertTrue(m.isFinishing());
    }

    @Test
    public void globalUtilsRules() {
        Context c = RuntimeEnvironment.getApplication();
        // All results are appended to r with commas and compared in one assertion. The five
        // changePayType calls store "type" as "", 支付宝支付, 微信支付, 钱包余额支付, 钱包余额支付, so both yuepay and
        // null give wallet payment.
        String r = "";
        for (String k : new String[]{"cash", "alipay", "wxpay", "yuepay", null}) {
            changePayType(k, c);
            r += SPStaticUtils.getString("type") + ",";
        }
        for (String k : new String[]{"3", "10", "14", "9", "0", "1", "2"}) {
            r += getPayType(k) + getTimeByType(k, "a", "b", "c", "d") + getParkTpye(k) + ",";
        }
        // The final "0910" comes from getPayType(null) adding nothing, and doubleCheck padding 9
        // to "09" while leaving 10 as "10".
        assertEquals(",支付宝支付,微信支付,钱包余额支付,钱包余额支付,month_fixed全天,night_fixeda-b,day_fixedc-d,,地上,地下,车库,0910",
                r + getPayType(null) + doubleCheck(9) + doubleCheck(10));
        // getImageList updates the list in place. Only entries that start with /Uploads get
        // imageUrl as a prefix; "x/Uploads/b" and "" stay as they are.
        ArrayList<String> imgs = new ArrayList<>(Arrays.asList("/Uploads/a", "x/Uploads/b", ""));
        getImageList(imgs);
        assertEquals("[" + UrlConstant.imageUrl + "/Uploads/a, x/Uploads/b, ]", imgs + "");
        PublishHireSaleImageBean a = new PublishHireSaleImageBean("a"), e = new PublishHireSaleImageBean("");
        // getImageUrl joins the non-empty URLs with commas and keeps duplicates ("a,a"). A list
        // holding only empty URLs gives the empty string.
        assertEquals("a,a|", getImageUrl(Arrays.asList(a, e, a)) + "|" + getImageUrl(Arrays.asList(e)));
        copyToClip(c, "京A1");
        assertEquals("京A1", ((ClipboardManager) c.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
        assertEquals("文本已经复制成功！", toast());
    }
}
