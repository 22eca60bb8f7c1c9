/*
 * Plays back one member's path for today on DrawPath and checks pause, resume, follow, seeking to
 * the end and the photo cluster. Four positions and one map photo are uploaded as the member's
 * phone would. The map tab must store the photo locally before the path popup is used. Yesterday
 * is tried first and must report no records.
 */
package family.momo.com.family.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import family.momo.com.family.MainActivity;
import family.momo.com.family.R;
import family.momo.com.family.photomap.MapFragment;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 3: one member's path of a day played back, with the photos taken on the way. */
public class PathPlaybackTest extends MapTest {

    @Test
    public void todaysPathPlaysWithItsPhotos() throws Exception {
        MainActivity main = signIn("13800000301", "张三", "家", "13800000302", "李四");
        // The first point is at most 50 minutes back but never before one second into today, and
        // step spreads the four points up to one second before now; at 12:00:00, from is 11:10:00
        // and step is 2,999,000 / 4 = 749,750 ms.
        long from = Math.max(MapFragment.todayStartMillis() + 1000, System.currentTimeMillis() - 50 * 60000L);
        long step = (System.currentTimeMillis() - 1000 - from) / 4;                 // all of it today
        for (int i = 0; i < 4; i++) {
            postPosition("13800000302", 31.20 + i * 0.01, 121.40 + i * 0.01, from + i * step, "路" + i);
        }
        // Taken halfway in time and place between the second and third points, so the cluster sits
        // on the path.
        postMapPhoto("13800000302", 31.215, 121.415, from + step * 3 / 2, "路上");
        MapFragment map = openMapTab(main);
        waitFor(() -> count("select * from myAlbum where is_map = 1") == 1);
        RecyclerView list = map.getView().findViewById(R.id.rv_location_list);
        waitFor(() -> list.getAdapter().getItemCount() == 2);

        pathOf(row(list, 1), R.id.pop_2);                                  // yesterday
        waitFor(() -> "所选时间段没有记录".equals(ShadowToast.getTextOfLatestToast()));
        pathOf(row(list, 1), R.id.pop_1);                                  // today
        DrawPath path = start(DrawPath.class, nextStarted(DrawPath.class));
        assertEquals("李四", ((TextView) path.findViewById(R.id.drawpath_txt_title)).getText().toString());
        SeekBar seek = path.findViewById(R.id.draw_seekbar);
        AMap aMap = ((MapView) path.findViewById(R.id.canvas_map)).getMap();

        // Waits until playback is past 60% and the photo cluster has been drawn.
        waitWithClock(() -> seek.getProgress() >= 60 && photoCluster(aMap) != null);
        path.findViewById(R.id.draw_ibt_interrupt).performClick();        // pause
        // Real time passes as well as looper time, so a playback that advanced on either would
        // change the progress; an unchanged value shows the pause held.
        Thread.sleep(300);
        idle();
        int pausedAt = seek.getProgress();
        Thread.sleep(500);
        idle();
        assertEquals(pausedAt, seek.getProgress());
        path.findViewById(R.id.draw_ibt_interrupt).performClick();        // play
        waitFor(() -> seek.getProgress() > pausedAt);
        Marker avatar = avatar(aMap);
        tap((MapView) path.findViewById(R.id.canvas_map), avatar);       // the moving avatar opens nothing
        assertFalse(started(EasyAlbum.class));

        path.findViewById(R.id.btn_flash).performClick();                 // follow the avatar
        idle();
        LatLng target = aMap.getCameraPosition().target;
        // each tick brings the camera to the avatar; a new segment first frames that segment
        assertEquals(avatar.getPosition().latitude, target.latitude, 0.011);

        seek.setProgress(95);
        // SeekBar.setProgress does not call onStopTrackingTouch, so the drag's release is sent by
        // hand.
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        TextView progress = path.findViewById(R.id.draw_text);
        waitFor(() -> path.paused && progress.getText().toString().equals("当前进度：100%"));     // the end

        tap((MapView) path.findViewById(R.id.canvas_map), photoCluster(aMap));
        Intent album = nextStarted(EasyAlbum.class);
        assertEquals(1, album.getStringArrayListExtra("picUrlList").size());
    }

    /** Long-presses the member's row and picks a day in the path popup. */
    private void pathOf(android.view.View row, int day) {
        row.findViewById(R.id.layout_item).performLongClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(day).performClick();
    }

    /**
     * The cluster is the first marker whose object is a list; null until one is drawn.
     */
    static Marker photoCluster(AMap aMap) {
        for (Marker m : aMap.getMapScreenMarkers()) {
            if (m.getObject() instanceof ArrayList) return m;
        }
        return null;
    }

    /**
     * The first marker with no object, which on this path is taken as the moving avatar; null if
     * none.
     */
    static Marker avatar(AMap aMap) {
        for (Marker m : aMap.getMapScreenMarkers()) {
            if (m.getObject() == null) return m;
        }
        return null;
    }
}
