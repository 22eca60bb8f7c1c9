/*
 * Robolectric tests for sharing the signed-in member's position in the current circle and for the
 * location service's fence notices and report interval. Each test signs in, starts the service
 * through MapTest, moves the emulated device and then checks what a second member of the circle
 * can see. The two query helpers read the server as that second member over HTTP, and `listen`
 * collects the text frames that reach that member's websocket. Checks on work that runs in the
 * background poll with `waitFor`, and direct asserts follow `idle`.
 */
package family.momo.com.family.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketFactory;

import family.momo.com.family.APPAplication;
import family.momo.com.family.MainActivity;
import family.momo.com.family.R;
import family.momo.com.family.aidl.ILocationService;
import family.momo.com.family.photomap.MapFragment;
import family.momo.com.family.util.http.UrlPaths;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 2: sharing my position in this circle; LocationService uploads it and sends fence notices. */
public class ShareLocationTest extends MapTest {

    @Test
    public void onlySharedPositionsReachTheCircle() throws Exception {
        new MapSettingsStore(context()).saveMapSettings(0, 0, 24, 0, 2, 2, 1, 0);  // track all day
        MainActivity main = signIn("13800000201", "张三", "家", "13800000202", "李四");
        runLocationService();
        MapFragment map = openMapTab(main);

        // The first click turns sharing off, as the toast confirms, so moving to 31.30 must leave
        // the other phone's view of me at LAT.
        map.getView().findViewById(R.id.btn_location).performClick();
        assertEquals("您的位置已在 家 中关闭", ShadowToast.getTextOfLatestToast());
        moveTo(31.30, 121.50);
        idle();
        assertEquals(LAT, latestOfMe().getDoubleValue("latitude"), 1e-6);

        pause();
        // This click turns sharing back on. The test polls instead of asserting at once, because
        // the new latitude reaches the other phone only after the service has uploaded it.
        map.getView().findViewById(R.id.btn_location).performClick();
        assertEquals("您的位置已在 家 中共享", ShadowToast.getTextOfLatestToast());
        moveTo(31.40, 121.60);
        waitFor(() -> Math.abs(latestOfMe().getDoubleValue("latitude") - 31.40) < 1e-6);
    }

    @Test
    public void stoppingBeforeAnyFixStillStops() throws Exception {
        LocationManager lm = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
        // Every provider is cleared so that no last known fix exists when sharing is switched off.
        for (String provider : lm.getAllProviders()) {
            shadowOf(lm).setLastKnownLocation(provider, null);                  // no fix yet
        }
        MainActivity main = signIn("13800000231", "张三", "家");
        main.findViewById(R.id.mainactivity_layout_location).performClick();
        MapFragment map = MainActivity.locationFragment;
        waitFor(map::isVisible);
        map.getView().findViewById(R.id.btn_location).performClick();
        assertEquals("您的位置已在 家 中关闭", ShadowToast.getTextOfLatestToast());
        // The test looks for the id with its quotes, so that circle "1" does not match inside an
        // excluded list such as ["12"].
        assertTrue(APPAplication.getExcludedCircles().toString().contains("\"" + APPAplication.circleId + "\""));
    }

    @Test
    public void aFenceNoticeReachesTheOthersWhole() throws Exception {
        signIn("13800000211", "张三", "家", "13800000212", "李四");
        ILocationService service = runLocationService();
        // The queue is concurrent because the socket listener adds frames on the websocket's own
        // thread while the test thread reads them.
        Queue<String> frames = new ConcurrentLinkedQueue<>();
        WebSocket other = listen("13800000212", frames);

        // The memo contains '&', so the notice must carry the whole name and not stop at that
        // character.
        service.reportLocation(APPAplication.userToken, 31.25, 121.45, "张江&科苑", 1, 0);
        idle();
        moveTo(31.25, 121.45);
        waitFor(() -> !frames.isEmpty());
        other.disconnect();
        String notice = JSON.parseObject(frames.peek()).getString("message");
        // The last five characters are left out of the comparison, so the message must be at least
        // five characters long or `substring` throws.
        assertEquals("张三到张江&科苑啦, 位置标记 ", notice.substring(0, notice.length() - 5));
    }

    @Test
    public void aNewFenceListReplacesTheOldOne() throws Exception {
        signIn("13800000241", "张三", "家", "13800000242", "李四");
        ILocationService service = runLocationService();
        Queue<String> frames = new ConcurrentLinkedQueue<>();
        WebSocket other = listen("13800000242", frames);

        service.reportLocation(APPAplication.userToken, 31.25, 121.45, "张江", 1, 0);
        service.reportLocation(APPAplication.userToken, 31.35, 121.55, "外滩", 1, 0);
        idle();
        moveTo(31.25, 121.45);
        idle();
        moveTo(31.35, 121.55);
        waitFor(() -> frames.toString().contains("外滩"));
        // The pause gives any late frame about 张江 time to arrive before the socket closes, so that
        // `assertFalse` actually tests something.
        Thread.sleep(300);
        other.disconnect();
        assertFalse(frames.toString().contains("张江"));
    }

    @Test
    public void theServiceReportsOncePerSetInterval() throws Exception {
        new MapSettingsStore(context()).saveMapSettings(0, 0, 24, 0, 2, 2, 1, 0);  // normal: once a minute
        signIn("13800000221", "张三", "家", "13800000222", "李四");
        runLocationService();
        waitFor(() -> myTrack("13800000222").size() == 1);
        // After 30 s there must still be exactly one point. Another 31 s brings the total to 61 s,
        // past the one-minute interval, so a second point must appear.
        later(30000);
        Thread.sleep(500);
        idle();
        assertEquals(1, myTrack("13800000222").size());
        later(31000);
        waitFor(() -> myTrack("13800000222").size() == 2);
    }

    /** All my positions the other member's phone can see. */
    private static JSONArray myTrack(String other) {
        try {
            // The member id is sent as a URL-encoded JSON array, for example ["7"] becomes
            // %5B%227%22%5D. The range from 0 to Long.MAX_VALUE takes in every point. An empty
            // reply means no points, and otherwise element 0 is my track.
            JSONArray tracks = JSON.parseArray(callAs(other, UrlPaths.getLocationPath(),
                    "circle_id=" + APPAplication.circleId + "&user_id=" + java.net.URLEncoder.encode("[\"" + APPAplication.userId + "\"]", "UTF-8")
                    + "&time_start=0&time_end=" + Long.MAX_VALUE));
            return tracks.isEmpty() ? new JSONArray() : tracks.getJSONArray(0);
        } catch (Exception e) {
            // Any failure, parse errors included, becomes a test failure.
            throw new AssertionError(e);
        }
    }

    /** My latest position as the other member's phone gets it. */
    private static com.alibaba.fastjson.JSONObject latestOfMe() {
        try {
            // The helper always asks as 13800000202, so it fits only tests where that phone is the
            // other member. If my entry is missing, the empty object reads as 0 through
            // `getDoubleValue`.
            JSONArray all = JSON.parseArray(callAs("13800000202", UrlPaths.getLocationPath(),
                    "circle_id=" + APPAplication.circleId));
            for (int i = 0; i < all.size(); i++) {
                if (all.getJSONObject(i).getString("user_id").equals(APPAplication.userId)) return all.getJSONObject(i);
            }
            return new com.alibaba.fastjson.JSONObject();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The other member's socket, keeping each frame it receives. */
    private static WebSocket listen(String phone, Queue<String> frames) throws Exception {
        // The socket address is wsUrl followed by the phone and "/other". The socket is already
        // connected when it is returned, so frames arrive from then on.
        return new WebSocketFactory().createSocket(APPAplication.wsUrl + phone + "/other")
                .addListener(new WebSocketAdapter() {
                    @Override
                    public void onTextMessage(WebSocket ws, String text) {
                        frames.add(text);
                    }
                }).connect();
    }
}
