package family.momo.com.family.map;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.graphics.Point;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;

import family.momo.com.family.APPAplication;
import family.momo.com.family.AppTest;
import family.momo.com.family.MainActivity;
import family.momo.com.family.R;
import family.momo.com.family.aidl.ILocationService;
import family.momo.com.family.database.DatabaseManager;
import family.momo.com.family.photomap.MapFragment;
import family.momo.com.family.util.http.UrlPaths;

import java.net.URLEncoder;
import java.time.Duration;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The map area's jobs run from the launcher, signed in, with a position set through Android's
 * LocationManager (which the AMap stand-in reads).
 */
abstract class MapTest extends AppTest {
    static final double LAT = 31.2304;
    static final double LNG = 121.4737;

    @Before
    public void mapDevice() {
        // a new process: no position yet
        MapFragment.currentLatLng = null;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        moveTo(LAT, LNG);
    }

    /** The device's position, as the GPS would report it. */
    static void moveTo(double lat, double lng) {
        LocationManager lm = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
    }

    /**
     * Runs LocationService as Android would for the start MainActivity asked for, and hands its
     * binder to the app's later binds; returns the AIDL interface a bound client gets.
     */
    static ILocationService runLocationService() {
        // Robolectric's media player plays only sources it is told about
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        ServiceController<LocationService> service = Robolectric.buildService(LocationService.class, started).create();
        android.os.IBinder binder = service.get().onBind(started);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context(), LocationService.class), binder);
        service.startCommand(0, 1);
        return ILocationService.Stub.asInterface(binder);
    }

    /** Opens the map tab from the bottom bar and waits for the own position. */
    MapFragment openMapTab(MainActivity main) {
        main.findViewById(R.id.mainactivity_layout_location).performClick();
        MapFragment map = MainActivity.locationFragment;
        waitFor(() -> MapFragment.currentLatLng != null && map.isVisible());
        return map;
    }

    /** Lays the list out and returns its row views. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** A finger tap on the marker's picture. */
    static void tap(MapView view, Marker marker) {
        Point p = view.getMap().getProjection().toScreenLocation(marker.getPosition());
        float y = p.y - (marker.getAnchorV() - 0.5F) * marker.getIcon().getHeight();
        tap(view, p.x, y);
    }

    /**
     * waitFor, with the clock running on: Picasso hands its finished loads over in batches it
     * posts 200 ms ahead on its own thread.
     */
    void waitWithClock(java.util.function.BooleanSupplier condition) {
        waitFor(() -> {
            later(100);
            return condition.getAsBoolean();
        });
    }

    /** Turns the wheel to this item, as a fling that ends there does. */
    static void turn(EasyPickerView wheel, int position) {
        wheel.smoothScrollToPosition(position);
        settle(wheel);
    }

    /** Lets the wheel's scroll run to its end, frame by frame. */
    static void settle(EasyPickerView wheel) {
        for (int frame = 0; frame < 40; frame++) {
            later(16);
            wheel.computeScroll();
        }
    }

    /** Whether the app has started an activity of this type (reading off what it started). */
    static boolean started(Class<?> type) {
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) return true;
        }
        return false;
    }

    /** Lets the main thread's clock run on, for work the app posts with a delay. */
    static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A position of a member, as that member's own phone uploads it (/position/up). */
    static void postPosition(String phone, double lat, double lng, long time, String address) throws Exception {
        callAs(phone, UrlPaths.getPositionUpPath(), "latitude=" + lat + "&longitude=" + lng + "&time=" + time
                + "&address=" + URLEncoder.encode(address, "UTF-8") + "&excludeCircles=[]");
    }

    /** A map photo a member took at this place and time, stored and uploaded as that phone does. */
    static void postMapPhoto(String phone, double lat, double lng, long time, String label) throws Exception {
        String object = APPAplication.baseUrl + "/cos/" + phone + "-" + time + ".png";
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        call("PUT", object, null, png.toByteArray());
        callAs(phone, UrlPaths.getUploadPicturePath(), "upload_time=" + time + "&create_time=" + time
                + "&latitude=" + lat + "&longitude=" + lng + "&file_url=" + object + "&thumbnail_url=" + object
                + "&is_album=false&label=" + URLEncoder.encode(label, "UTF-8")
                + "&circle_id=" + URLEncoder.encode("[\"" + APPAplication.circleId + "\"]", "UTF-8"));
    }

    /** Rows of the app's own database. */
    static int count(String sql, String... args) {
        android.database.Cursor c = DatabaseManager.getInstance().open().rawQuery(sql, args);
        int n = c.getCount();
        c.close();
        DatabaseManager.getInstance().close();
        return n;
    }
}
