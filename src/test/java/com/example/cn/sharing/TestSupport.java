package com.example.cn.sharing;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.SPStaticUtils;
import com.example.cn.sharing.constant.UrlConstant;
import com.example.cn.sharing.network.callback.OnRequestCallback;
import com.example.cn.sharing.network.helper.HelperClient;
import com.example.cn.sharing.utils.GlobalUtils;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Starts the backend stand-in once per JVM and gives each test a clean app state. */
public final class TestSupport {
    private static StubServer server;

    /** Reseeds the server, points the app at it, clears stored data and the event bus. */
    public static StubServer reset() throws ReflectiveOperationException {
        if (server == null) {
            server = StubServer.start(0);
        }
        server.reset();
        UrlConstant.baseUrl = "http://127.0.0.1:" + server.port() + "/";
        UrlConstant.imageUrl = "http://127.0.0.1:" + server.port();
        SPStaticUtils.clear();
        // Activities of earlier tests are never destroyed, so they would stay subscribed.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        return server;
    }

    /** Runs the main looper until done holds; network replies arrive there. */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** utilcodex draws its own toast view, so the text is read from it. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
    }

    public static void awaitToast(String text) {
        await(() -> text.equals(toast()));
    }

    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the next started activity and checks its class. */
    public static Intent awaitStarted(Class<?> cls) {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = nextStarted()) != null);
        if (!next[0].getComponent().getClassName().equals(cls.getName())) {
            throw new AssertionError("started " + next[0].getComponent().getClassName());
        }
        return next[0];
    }

    /** Signs a seeded user in through the server and stores it as the login screen does. */
    public static void signIn(String phone, String password) {
        boolean[] done = {false};
        HelperClient.login(phone, password, new OnRequestCallback<Object>() {
            @Override
            protected void onResponse(String msg, Object data) {
                GlobalUtils.setUserInfo(new Gson().toJson(data));
                done[0] = true;
            }

            @Override
            protected void onFailed(String code, String msg) {
                throw new AssertionError(msg);
            }
        });
        await(() -> done[0]);
    }

    public static void signIn() {
        signIn("13800000001", "123456");
    }
}
