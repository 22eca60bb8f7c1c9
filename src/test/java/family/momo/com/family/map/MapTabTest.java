/*
 * Checks the map tab's member list, markers and info panel against positions uploaded through the
 * server as other members' phones would. One test taps a member's marker and reads its last
 * address and time. One denies the own location permission and expects only the other member's
 * marker. One points the server address at an unreachable port and expects the failure toast.
 */
package family.momo.com.family.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;

import family.momo.com.family.APPAplication;
import family.momo.com.family.MainActivity;
import family.momo.com.family.R;
import family.momo.com.family.photomap.MapFragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 1: the map tab shows the members' latest positions; tapping one shows its last place. */
public class MapTabTest extends MapTest {

    @Test
    public void tappingAMemberShowsTheLastPlaceAndTime() throws Exception {
        MainActivity main = signIn("13800000101", "张三", "家", "13800000102", "李四");
        // One minute back, so the info panel shows a past time formatted to the minute.
        long time = System.currentTimeMillis() - 60000;
        postPosition("13800000102", 31.24, 121.49, time, "上海市黄浦区南京东路");

        MapFragment map = openMapTab(main);
        RecyclerView list = map.getView().findViewById(R.id.rv_location_list);
        MapView mapView = map.getView().findViewById(R.id.map);
        // Two rows: the signed-in user and the one other member.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // the refresh button zooms out to everyone
        map.getView().findViewById(R.id.btn_flash).performClick();
        // Markers appear only once their avatar images load, which needs the main-thread clock to
        // move on.
        waitWithClock(() -> mapView.getMap().getMapScreenMarkers().size() == 2);
        assertEquals("李四", ((TextView) row(list, 1).findViewById(R.id.tv_location_item)).getText().toString());

        Marker member = null;
        for (Marker marker : mapView.getMap().getMapScreenMarkers()) {
            // Both members' markers are on the map, so the member's is picked by latitude; the own
            // position is at 31.2304.
            if (Math.abs(marker.getPosition().latitude - 31.24) < 1e-6) member = marker;
        }
        tap(mapView, member);
        later(300);
        TextView info = map.getView().findViewById(R.id.tv_location_info);
        assertTrue(info.isShown());
        // The expected text is the address, a line break, then the upload time in the same date
        // pattern.
        assertEquals("上次定位 上海市黄浦区南京东路\n "
                + new SimpleDateFormat("yyyy.MM.dd   HH:mm").format(new Date(time)), info.getText().toString());
    }

    @Test
    public void withoutAFixOfMyOwnTheOthersStillShow() throws Exception {
        // Without the fine-location permission the device has no own fix, so only the other member
        // gets a marker.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = signIn("13800000111", "张三", "家", "13800000112", "李四");
        postPosition("13800000112", 31.24, 121.49, System.currentTimeMillis(), "上海市黄浦区南京东路");
        main.findViewById(R.id.mainactivity_layout_location).performClick();
        MapFragment map = MainActivity.locationFragment;
        MapView mapView = map.getView().findViewById(R.id.map);
        waitFor(() -> ((RecyclerView) map.getView().findViewById(R.id.rv_location_list)).getAdapter().getItemCount() == 2);
        map.getView().findViewById(R.id.btn_flash).performClick();
        waitWithClock(() -> mapView.getMap().getMapScreenMarkers().size() == 1);
        assertEquals(31.24, mapView.getMap().getMapScreenMarkers().get(0).getPosition().latitude, 1e-6);
    }

    @Test
    public void aFailedPositionRequestSaysSo() {
        MainActivity main = signIn("13800000121", "张三", "家");
        MapFragment map = openMapTab(main);
        // Port 1 on the loopback address has no listener, so the refresh request fails to connect.
        APPAplication.baseUrl = "http://127.0.0.1:1";                      // the server cannot be reached
        map.getView().findViewById(R.id.btn_flash).performClick();
        waitFor(() -> "请求失败".equals(ShadowToast.getTextOfLatestToast()));
    }
}
