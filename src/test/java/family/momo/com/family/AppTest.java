package family.momo.com.family;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;

import appserver.AppServer;

import com.squareup.picasso.PicassoProvider;

import family.momo.com.family.chat.WsManager;
import family.momo.com.family.database.DatabaseManager;
import family.momo.com.family.database.DatabaseUtil;
import family.momo.com.family.login.Login;
import family.momo.com.family.util.DeviceUtil;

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
     * A user with a circle on the server, saved on this device as the last signed-in user; the
     * launcher then signs in by itself and opens the main screen, which is returned.
     */
    protected MainActivity signIn(String phone, String name, String circleName) {
        String id = server.addUser(phone, name, DeviceUtil.getDeviceUuid(context()));
        String circle = server.addCircle(id, circleName, "123456");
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
