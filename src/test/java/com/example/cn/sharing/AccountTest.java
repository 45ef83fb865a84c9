/*
 * Runs Robolectric tests for sign-in, the communities fetch, the mine tab's user refresh and the
 * stored-user rules. Each test resets shared state through TestSupport.reset. An RxJava subscribe
 * hook counts the subscriptions made with an OnRequestCallback, so tests can assert that some
 * paths send no request. The stored user is set directly through GlobalUtils or through
 * TestSupport.signIn.
 */
package com.example.cn.sharing;

import static com.example.cn.sharing.TestSupport.await;
import static org.junit.Assert.*;

import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.SPStaticUtils;
import com.example.cn.sharing.bean.AllCommunityBean;
import com.example.cn.sharing.main.MainActivity;
import com.example.cn.sharing.network.callback.OnRequestCallback;
import com.example.cn.sharing.ui.welcome.activity.LoginActivity;
import com.example.cn.sharing.utils.GlobalUtils;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;

/** Sign-in, the communities list, the mine tab's user refresh and the stored user. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * This message is expected whenever the token "bad" is rejected.
     */
    private static final String EXPIRED = "登录已失效，请重新登录";
    /**
     * An array lets the hook lambda change the count. JUnit creates a new instance per test, so
     * the count starts at 0 each time.
     */
    private final int[] sent = {0};

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // The hook sees every Observable subscription, but only OnRequestCallback subscribers are
        // counted, which means requests made through the app's callbacks.
        RxJavaPlugins.setOnObservableSubscribe((o, s) -> {
            if (s instanceof OnRequestCallback) {
                sent[0]++;
            }
            return s;
        });
    }

    @After
    public void tearDown() {
        // The hook is removed so it cannot leak into other tests.
        RxJavaPlugins.reset();
    }

    @Test
    public void loginChecksFieldsShowsServerErrorStoresUserAndOpensMain() {
        LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
        EditText phone = a.findViewById(R.id.et_phone);
        EditText password = a.findViewById(R.id.et_password);
        a.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入手机号", TestSupport.toast());
        phone.setText("13800000001");
        a.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入密码", TestSupport.toast());
        // Both validation failures happened without any request being sent.
        assertEquals(0, sent[0]);

        password.setText("000000");
        a.findViewById(R.id.btn_login).performClick();
        TestSupport.awaitToast("手机号或密码错误");
        // A failed login leaves the stored user empty, with id "".
        assertEquals("", GlobalUtils.getUserInfo().getId());

        password.setText("123456");
        a.findViewById(R.id.btn_login).performClick();
        TestSupport.awaitStarted(MainActivity.class);
        // The successful login stores the server's user, including a non-empty token, before main
        // opens.
        assertEquals("1", GlobalUtils.getUserInfo().getId());
        assertFalse(GlobalUtils.getUserInfo().getToken().isEmpty());
    }

    @Test
    public void communitiesNeedUserAndFailureKeepsHeldList() {
        ArrayList<AllCommunityBean> held = new ArrayList<>();
        MyApplicationLike.setmAllCommunityBeans(held);
        // With no stored user, initAllCommunitys sends nothing.
        MainActivity.initAllCommunitys();
        assertEquals(0, sent[0]);

        GlobalUtils.setUserInfo("{\"id\":\"1\",\"token\":\"bad\"}");
        MainActivity.initAllCommunitys();
        await(() -> !ShadowLog.getLogsForTag("获取小区出错：").isEmpty());
        assertEquals(EXPIRED, ShadowLog.getLogsForTag("获取小区出错：").get(0).msg);
        // The failure is logged under that tag with the server message, and the held list instance
        // stays in place.
        assertSame(held, MyApplicationLike.getmAllCommunityBeans());

        TestSupport.signIn();
        MainActivity.initAllCommunitys();
        await(() -> MyApplicationLike.getmAllCommunityBeans().size() == 3);
        // After a real sign-in, the list is replaced by the server's three communities.
        assertEquals("[1:阳光花园, 2:翠湖小区, 3:锦绣家园]", MyApplicationLike.getmAllCommunityBeans().toString());
    }

    @Test
    public void mineRefreshesUserOnResumeAndShowAndToastsFailure() {
        TestSupport.signIn();
        String token = GlobalUtils.getUserInfo().getToken();
        // The stored user is cut down to id and token, so a non-null nickname later proves the
        // refresh ran.
        String bare = "{\"id\":\"1\",\"token\":\"" + token + "\"}";
        GlobalUtils.setUserInfo(bare);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // rl_2 switches to the mine tab, which refreshes the user.
        main.findViewById(R.id.rl_2).performClick();
        await(() -> GlobalUtils.getUserInfo().getNickname() != null);
        // The refreshed user keeps the existing token and gains the server fields.
        assertEquals(token, GlobalUtils.getUserInfo().getToken());
        assertEquals("1000.00", GlobalUtils.getUserInfo().getAmount());
        assertEquals("张三", ((TextView) main.findViewById(R.id.tv_nickname)).getText().toString());
        Object glide = main.findViewById(R.id.iv_header).getTag(R.id.glide_custom_view_target_tag);
        assertTrue(String.valueOf(glide).contains("/Uploads/avatar1.png"));

        // The user is stripped again and the test switches away and back, showing that the refresh
        // repeats each time the tab is shown.
        GlobalUtils.setUserInfo(bare);
        main.findViewById(R.id.rl_1).performClick();
        main.findViewById(R.id.rl_2).performClick();
        await(() -> GlobalUtils.getUserInfo().getNickname() != null);

        // With a rejected token, the refresh fails and the expired message is toasted.
        GlobalUtils.setUserInfo("{\"id\":\"1\",\"token\":\"bad\"}");
        main.findViewById(R.id.rl_1).performClick();
        main.findViewById(R.id.rl_2).performClick();
        TestSupport.awaitToast(EXPIRED);
    }

    @Test
    public void userStoreRules() {
        assertEquals("", GlobalUtils.getUserInfo().getId());
        assertEquals("", GlobalUtils.getUserInfo().getToken());
        SPStaticUtils.put("firstStart", false);
        SPStaticUtils.put("allowPrivate", true);
        GlobalUtils.setUserInfo("{\"id\":\"1\",\"token\":\"t\"}");
        // An empty string is refused with false, and the stored user stays unchanged.
        assertFalse(GlobalUtils.setUserInfo(""));
        assertEquals("1", GlobalUtils.getUserInfo().getId());

        // A partial JSON merges into the stored user: id becomes "7" while the token "t" is kept.
        assertTrue(GlobalUtils.setUserInfo("{\"id\":\"7\"}"));
        assertEquals("7", GlobalUtils.getUserInfo().getId());
        assertEquals("t", GlobalUtils.getUserInfo().getToken());

        // Clearing empties only the user entry. The firstStart and allowPrivate flags survive.
        GlobalUtils.clearUserInfo();
        assertEquals("", SPStaticUtils.getString("userinfo"));
        assertFalse(SPStaticUtils.getBoolean("firstStart", true));
        assertTrue(SPStaticUtils.getBoolean("allowPrivate"));
    }
}
