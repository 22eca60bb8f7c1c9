package family.momo.com.family;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import appserver.AppServer;

import com.alibaba.fastjson.JSON;
import com.squareup.picasso.PicassoProvider;

import family.momo.com.family.chat.WsManager;
import family.momo.com.family.database.DatabaseManager;
import family.momo.com.family.database.DatabaseUtil;
import family.momo.com.family.login.Login;
import family.momo.com.family.util.DeviceUtil;
import family.momo.com.family.util.http.UrlPaths;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs the app under Robolectric against the server stand-in (a fresh one each test, on 127.0.0.1).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static AppServer server;

    @Before
    public void pointAtServer() throws Exception {
        // The last test's socket manager may not retry against its stopped server during this one.
        java.lang.reflect.Field socketManager = WsManager.class.getDeclaredField("instance");
        socketManager.setAccessible(true);
        WsManager last = (WsManager) socketManager.get(null);
        if (last != null) {
            java.lang.reflect.Field url = WsManager.class.getDeclaredField("url");
            url.setAccessible(true);
            url.set(last, null);
            last.close();
        }
        // A fresh server each test: no users, circles or queued frames carry over.
        if (server != null) {
            server.stop();
        }
        server = AppServer.start();
        // FileProvider keeps the folders of the first application it served.
        java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        // The app's database and socket singletons outlive a test's application: each test
        // opens its own.
        for (Class<?> type : new Class<?>[]{DatabaseManager.class, WsManager.class}) {
            java.lang.reflect.Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // Robolectric does not create the manifest's content providers by itself.
        Robolectric.setupContentProvider(PicassoProvider.class,
                context().getPackageName() + ".com.squareup.picasso");
        APPAplication.baseUrl = server.baseUrl();
        APPAplication.wsUrl = server.wsUrl();
        LocationManager lm = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * A user with a circle on the server, saved on this device as the last signed-in user, and
     * the other members named (phone, name, phone, name, ...) in the circle, each with a phone of
     * its own (device key "key" + phone); the launcher then signs in by itself and opens the main
     * screen, which is returned.
     */
    protected MainActivity signIn(String phone, String name, String circleName, String... members) {
        String id = server.addUser(phone, name, DeviceUtil.getDeviceUuid(context()));
        String circle = server.addCircle(id, circleName, "123456");
        for (int i = 0; i < members.length; i += 2) {
            server.join(server.addUser(members[i], members[i + 1], "key" + members[i]), circle);
        }
        beforeStart();
        APPAplication.pendingUserId = phone;
        APPAplication.userId = id;
        APPAplication.userName = name;
        APPAplication.circleId = circle;
        APPAplication.circleName = circleName;
        APPAplication.circlePassword = "123456";
        APPAplication.controllerId = id;
        DatabaseUtil.saveUserInfo();
        start(Login.class, null);
        return start(MainActivity.class, nextStarted(MainActivity.class));
    }

    /** What a test puts on the server for the app to find at its start, once the circle is there. */
    protected void beforeStart() {
    }

    /**
     * A request to the server stand-in as a phone's app sends it, signed with the token unless
     * null: a GET, a POST of a form or a PUT of an object (url: whole, or a path of the server).
     * The answer's body; fails unless it is 200.
     */
    public static String call(String method, String url, String token, byte[] body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(
                    url.startsWith("/") ? server.baseUrl() + url : url).openConnection();
            connection.setRequestMethod(method);
            if (token != null) {
                connection.setRequestProperty("Authorization", token);
            }
            if (body != null) {
                connection.setDoOutput(true);
                if (method.equals("POST")) {
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                }
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            if (connection.getResponseCode() != 200) {
                throw new IOException(method + " " + url + ": " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * call, as the app of another member sends it, signed in on that member's phone (device key
     * "key" + phone): a GET, or with a form a POST.
     */
    public static String callAs(String phone, String url, String form) {
        String auth = call("GET", UrlPaths.getAuthPath(phone, "key" + phone), null, null);
        return call(form == null ? "GET" : "POST", url, JSON.parseObject(auth).getString("token"),
                form == null ? null : form.getBytes(StandardCharsets.UTF_8));
    }

    /** Starts an activity as Android would for this intent (null: its plain launch). */
    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = intent == null ? Robolectric.buildActivity(type)
                : Robolectric.buildActivity(type, intent);
        T activity = controller.setup().get();
        idle();
        return activity;
    }

    /** Waits for the app to start an activity of this type and returns its intent. */
    protected Intent nextStarted(Class<? extends Activity> type) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            while (next != null) {
                if (next.getComponent() != null
                        && next.getComponent().getClassName().equals(type.getName())) {
                    return next;
                }
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            sleep();
        }
        fail("no " + type.getSimpleName() + " was started");
        return null;
    }

    /** Lets the app's main thread and its network threads work until the condition holds. */
    protected void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            sleep();
        }
        fail("condition not reached in 10 s");
    }

    /** Lets the click debounce (200 ms) pass before a view is clicked again. */
    protected static void pause() {
        try {
            Thread.sleep(250);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** A finger tap at (x, y) of the view, as the touch screen hands it over. */
    protected static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void sleep() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
