/*
 * Runs Robolectric tests for MainActivity's home tab against StubServer. They drive location
 * through a shadowed LocationManager and start MainActivity with or without location permission.
 * List rows are read as concatenated visible text, and the tests check the extras each entry
 * passes to CarInfoActivity. setUp resets state and signs in, so every test starts with a stored
 * user. The tests cover the GPS-off and denied-permission prompts, location-driven loading and
 * refresh, the entry buttons and helper request, and the space lists and details.
 */
package com.example.cn.sharing;

import static android.location.LocationManager.GPS_PROVIDER;
import static com.example.cn.sharing.TestSupport.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.*;
import android.location.*;
import android.view.*;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.cn.sharing.bean.*;
import com.example.cn.sharing.main.MainActivity;
import com.example.cn.sharing.ui.home.activity.*;
import com.example.cn.sharing.ui.home.adapter.*;
import com.example.cn.sharing.ui.mine.activity.*;
import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private final android.app.Application app = RuntimeEnvironment.getApplication();
    private final ShadowLocationManager gps = shadowOf(app.getSystemService(LocationManager.class));
    private StubServer server;
    private MainActivity main;
    private View home;

    @Before
    public void setUp() throws Exception {
        server = reset();
        signIn();
    }

    /**
     * The fix goes to the shadow's GPS provider, and every listener registered for updates
     * receives it.
     */
    private void fix(double lon, double lat) {
        Location l = new Location(GPS_PROVIDER);
        l.setLongitude(lon);
        l.setLatitude(lat);
        gps.simulateLocation(l);
    }

    private void start(boolean granted) {
        if (granted) {
            // Without this grant, the home tab takes the permission-denied path.
            shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        }
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // fl_content holds the home tab, and view and click search only inside it.
        home = main.findViewById(R.id.fl_content);
    }

    private <T extends View> T view(int id) {
        return home.findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
    }

    private static String row(RecyclerView rv, int i) {
        // The RecyclerView is measured and laid out at an exact 3000 by 3000 size so it creates
        // child views for its rows. Without this, getChildAt would return null.
        int spec = View.MeasureSpec.EXACTLY | 3000;
        rv.measure(spec, spec);
        rv.layout(0, 0, 3000, 3000);
        return text(rv.getChildAt(i));
    }

    private static String text(View v) {
        // Collects TextView text depth first. A view that is not shown yields "", so hidden labels
        // drop out and the expected strings list only visible text.
        String s = v instanceof TextView ? "" + ((TextView) v).getText() : "";
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            s += text(((ViewGroup) v).getChildAt(i));
        }
        return v.isShown() ? s : "";
    }

    private static String carInfo() {
        android.os.Bundle b = awaitStarted(CarInfoActivity.class).getExtras();
        // Joins five extras with spaces, and absent extras print as "null", for example "116.48
        // 39.99 null 2 3".
        return b.get("lon") + " " + b.get("lat") + " " + b.get("type") + " " + b.get("userPark") + " " + b.get("community");
    }

    @Test
    public void gpsOffAndPermissionDenied() {
        gps.setProviderEnabled(GPS_PROVIDER, false);
        start(false);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("获取位置失败", text(d.findViewById(R.id.tv_title)));
        d.findViewById(R.id.tv_confirm).performClick();
        ShadowActivity.IntentForResult r = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", r.intent.getAction());
        // Only the low 16 bits are compared, the part FragmentActivity keeps for the caller's own
        // request code.
        assertEquals(1001, r.requestCode & 0xffff);
        // Returning from settings with GPS still off shows the dialog again.
        shadowOf(main).receiveResult(r.intent, 0, null);
        d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.findViewById(R.id.tv_cancel).performClick();
        awaitToast("未开启位置信息，无法使用本服务");

        gps.setProviderEnabled(GPS_PROVIDER, true);
        start(false);
        // With GPS on but no permission granted, the toast asks for permissions.
        awaitToast("为了您的正常使用，请授予必要权限");
    }

    @Test
    public void fixLoadsNearbyAndRefreshes() {
        start(true);
        // A second instance is created and destroyed. The first must still show its overlay and,
        // below, keep exactly one location listener.
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
        View loading = view(R.id.loading_layout);
        assertTrue(loading.isShown());
        SmartRefreshLayout refresh = view(R.id.refresh_layout);
        refresh.autoRefresh();
        android.os.SystemClock.sleep(999);
        await(refresh::isRefreshing);
        assertEquals(1, gps.getLocationUpdateListeners().size());
        // The fix arrives after refresh has started. The list then loads three spaces, and the
        // overlay hides.
        fix(116.48, 39.99);
        RecyclerView rv = view(R.id.rv_list);
        await(() -> rv.getAdapter().getItemCount() == 3);
        assertFalse(loading.isShown());
        assertEquals("锦绣家园0.00km出入口宽敞月租车280.00元夜租车120.00元", row(rv, 0));

        Banner<?, ?> banner = view(R.id.iv_bg_home_top_banner);
        assertEquals(3, banner.getRealCount());
        // The third banner item is the local image bg_home_top_3.
        assertEquals(R.mipmap.bg_home_top_3, ((BannerImageBean) banner.getAdapter().getData(2)).getLocalImageRes());

        rv.getChildAt(0).performClick();
        // Tapping the first row passes the fix, userPark 2 and community 3, but no type.
        assertEquals("116.48 39.99 null 2 3", carInfo());

        // After moving the fix, the test keeps refreshing until a finished refresh shows 阳光花园
        // first, proving the list follows the new location.
        fix(116.3975, 39.9087);
        await(() -> {
            android.os.SystemClock.sleep(50);
            refresh.autoRefresh();
            return !refresh.isRefreshing() && row(rv, 0).startsWith("阳光花园0.00km");
        });
    }

    @Test
    public void entriesAndHelperRequest() {
        fix(116.48, 39.99);
        start(true);
        click(R.id.cl_all_car);
        assertEquals("116.48 39.99 null null null", carInfo());
        // The four icons pass types 0 to 3 in this order, each with the current fix.
        int[] icons = {R.id.ll_icon_u, R.id.ll_icon_xiang, R.id.ll_icon_ting, R.id.ll_icon_che};
        for (int i = 0; i < 4; i++) {
            click(icons[i]);
            assertEquals("116.48 39.99 " + i + " null null", carInfo());
        }
        click(R.id.cl_search);
        // Search passes neither a location nor any other extra.
        assertEquals("null null null null null", carInfo());

        // rl_left opens ParkingPlaceActivity, then returns to MainActivity with the second tab
        // (iv_image_2) selected.
        click(R.id.rl_left);
        awaitStarted(ParkingPlaceActivity.class);
        awaitStarted(MainActivity.class);
        assertTrue(main.findViewById(R.id.iv_image_2).isSelected());
        click(R.id.rl_right);
        awaitStarted(ParkingLotActivity.class);

        click(R.id.tv_helper_write);
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.tv_confirm).performClick();
        // The helper dialog is closed once confirm is tapped.
        assertFalse(d.isShowing());
        awaitToast("提交成功，客服会在24小时之内与您联系");
        // The server records the signed-in user's id "1" for the helper request.
        assertEquals(asList("1"), server.helpers);
    }

    /**
     * Builds the given list activity from the intent (null uses the default) and waits until its
     * adapter holds n items.
     */
    private static RecyclerView list(Class<? extends CarInfoActivity> c, Intent i, int n) {
        RecyclerView rv = Robolectric.buildActivity(c, i).setup().get().findViewById(R.id.rv_list);
        await(() -> rv.getAdapter().getItemCount() == n);
        return rv;
    }

    @Test
    public void spaceListsAndDetails() {
        RecyclerView rv = list(CarInfoActivity.class, new Intent(app, CarInfoActivity.class)
                .putExtra("community", "2").putExtra("lon", "116.41").putExtra("lat", "39.92"), 4);
        assertEquals("翠湖地下车库0.00km24小时保安月租车350.00元", row(rv, 0));
        assertEquals("翠湖小区 车位C-105个人地上出租0.00km2025-01-01~2026-12-31300.00元可预订", row(rv, 2));
        assertEquals("翠湖小区 车位B-220个人地下出租0.00km380.00元已预订", row(rv, 3));
        rv.getChildAt(2).performClick();
        assertEquals("122", ((CarPersonBean) awaitStarted(CarInfoDetailsActivity.class)
                .getSerializableExtra("personItem")).getSpace_online_id());
        rv.getChildAt(0).performClick();
        Intent park = awaitStarted(CarInfoDetailsActivity.class);
        assertEquals("12", ((CarParkBean) park.getSerializableExtra("parkItem")).getId());
        // The distance and community extras are joined here, giving "0.00km" and "2".
        assertEquals("0.00km2", park.getStringExtra("distance") + park.getStringExtra("community"));

        list(ParkingLotActivity.class, null, 7);
        rv = list(ParkingPlaceActivity.class, null, 6);
        // Replaces the adapter with one built from two hand-written beans to check how both item
        // types render. Gson accepts the unquoted keys used here.
        rv.setAdapter(new OutAskRentAdapter(asList(new Gson().fromJson("[{itemType:0,name:L,note:n,distance:1,"
                + "monthCar:{amount:''},monthCarT:{amount:5},nightCar:{amount:6},nightCarT:{amount:7},dayCarT:{}},"
                + "{itemType:1,title:T,park_space:9,park_type:2,let_type:3,distance:2,price:8,stime:s}]", OutAskRentBean[].class))));
        // Of the four amounts, only 5 and 6 appear as visible text.
        assertEquals("L1kmn月租车5元夜租车6元", row(rv, 0));
        // With park_type 2 and let_type 3, the row reads 个人车库出售.
        assertEquals("T 车位9个人车库出售2km8元可预订", row(rv, 1));
    }
}
