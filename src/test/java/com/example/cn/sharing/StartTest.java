/*
 * Each test resets state, starts SplashActivity, and follows the intents it and later screens
 * start, building each next activity from the captured intent. The first test accepts the privacy
 * dialog, passes the guide and logs in with a phone and password. The second signs in beforehand
 * and sets firstStart to false, so the splash goes straight to MainActivity; it then checks that
 * tapping the second tab swaps the visible fragment, the selected icon and the tab colour.
 * fadeLogo advances the main looper so the splash's delayed move to the next screen runs.
 */
package com.example.cn.sharing;

import static com.example.cn.sharing.TestSupport.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.SPStaticUtils;
import com.example.cn.sharing.main.MainActivity;
import com.example.cn.sharing.ui.welcome.activity.GuideActivity;
import com.example.cn.sharing.ui.welcome.activity.LoginActivity;
import com.example.cn.sharing.ui.welcome.activity.SplashActivity;
import com.example.cn.sharing.utils.GlobalUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The start job: splash, privacy, guide, sign-in, then MainActivity and its tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    private static void fadeLogo() {
        // Advances the main looper's clock by 1600 ms and runs every task that falls due in that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
    }

    @Test
    public void firstStartShowsPrivacyThenGuideThenLoginThenMain() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        TestSupport.await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog privacy = ShadowDialog.getLatestDialog();

        // Confirming without ticking cb_agree only shows a toast and leaves the dialog open.
        privacy.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请同意以上协议", TestSupport.toast());
        assertTrue(privacy.isShowing());

        ((CheckBox) privacy.findViewById(R.id.cb_agree)).setChecked(true);
        privacy.findViewById(R.id.tv_confirm).performClick();
        assertTrue(SPStaticUtils.getBoolean("allowPrivate"));
        assertFalse(privacy.isShowing());
        // Accepting the dialog starts nothing by itself; the guide starts only after the logo
        // delay has passed.
        assertNull(TestSupport.nextStarted());
        fadeLogo();
        Intent guide = awaitStarted(GuideActivity.class);
        assertTrue(splash.isFinishing());

        GuideActivity guideActivity = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
        guideActivity.findViewById(R.id.btn_start).performClick();
        // Default true means a missing key would fail this check, so the button must have stored
        // false.
        assertFalse(SPStaticUtils.getBoolean("firstStart", true));
        Intent login = awaitStarted(LoginActivity.class);

        LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((EditText) loginActivity.findViewById(R.id.et_phone)).setText("13800000001");
        ((EditText) loginActivity.findViewById(R.id.et_password)).setText("123456");
        loginActivity.findViewById(R.id.btn_login).performClick();
        awaitStarted(MainActivity.class);
        // Logging in as 13800000001 stores the user with id "1".
        assertEquals("1", GlobalUtils.getUserInfo().getId());
    }

    @Test
    public void storedUserOpensMainWhereTheTabsSwitch() {
        TestSupport.signIn();
        // Setting firstStart to false makes the splash skip the privacy dialog and the guide and
        // go straight to MainActivity.
        SPStaticUtils.put("firstStart", false);
        Robolectric.setupActivity(SplashActivity.class);
        fadeLogo();
        Intent main = awaitStarted(MainActivity.class);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertTrue(activity.findViewById(R.id.iv_image_1).isSelected());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("home").isVisible());

        activity.findViewById(R.id.rl_2).performClick();
        // Fragment transactions run on the main looper, so the looper is idled before visibility
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("mine").isVisible());
        assertFalse(activity.getSupportFragmentManager().findFragmentByTag("home").isVisible());
        assertTrue(activity.findViewById(R.id.iv_image_2).isSelected());
        assertFalse(activity.findViewById(R.id.iv_image_1).isSelected());
        assertEquals(activity.getResources().getColor(R.color.tab_checked),
                ((TextView) activity.findViewById(R.id.tv_text_2)).getCurrentTextColor());
    }
}
