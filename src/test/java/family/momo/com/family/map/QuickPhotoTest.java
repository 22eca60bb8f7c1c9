/*
 * Covers the quick-photo flow and the album it leads to. The first test answers EasyGraph's camera
 * request with a file it writes itself and labels the shot. It passes EasyGraph's result back to
 * MainActivity, expects an upload toast, then a cluster marker that opens a one-photo album and
 * its preview. The second test opens the album directly with two photos and checks that a deletion
 * reported by the preview removes the same entry from both the name list and the path list.
 */
package family.momo.com.family.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;

import family.momo.com.family.MainActivity;
import family.momo.com.family.R;
import family.momo.com.family.album.PreviewActivity;
import family.momo.com.family.photomap.MapFragment;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 6: a quick photo with a label goes up as a map photo and shows as a cluster. */
public class QuickPhotoTest extends MapTest {

    @Test
    public void aQuickPhotoShowsAsAClusterThatOpensTheAlbum() throws Exception {
        MainActivity main = signIn("13800000601", "张三", "家");
        MapFragment map = openMapTab(main);
        map.getView().findViewById(R.id.btn_graph).performClick();
        Intent graphIntent = nextStarted(EasyGraph.class);
        EasyGraph graph = start(EasyGraph.class, graphIntent);

        Intent camera = shadowOf(graph).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // No camera app runs here; a 40 by 30 JPEG is written to EasyGraph.photoFile, treated as
        // the camera's output, before RESULT_OK is delivered.
        try (FileOutputStream out = new FileOutputStream(EasyGraph.photoFile)) {   // the camera's shot
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(graph).receiveResult(camera, Activity.RESULT_OK, null);
        ((EditText) graph.findViewById(R.id.graph_edt_tag)).setText("早餐");
        graph.findViewById(R.id.actionbar_txt_right).performClick();
        assertTrue(graph.isFinishing());
        // EasyGraph's result, data included, is handed back by hand, since Robolectric does not
        // forward it.
        shadowOf(main).receiveResult(graphIntent, shadowOf(graph).getResultCode(), shadowOf(graph).getResultIntent());

        waitFor(() -> "上传完成".equals(ShadowToast.getTextOfLatestToast()));
        AMap aMap = ((MapView) map.getView().findViewById(R.id.map)).getMap();
        // The cluster appears only after its image loads, so the clock is kept running while
        // waiting.
        waitWithClock(() -> cluster(aMap) != null);
        tap((MapView) map.getView().findViewById(R.id.map), cluster(aMap));
        EasyAlbum album = start(EasyAlbum.class, nextStarted(EasyAlbum.class));
        RecyclerView grid = album.findViewById(R.id.easy_album_recycler_all);
        assertEquals(1, grid.getAdapter().getItemCount());
        row(grid, 0).findViewById(R.id.iv_main_content).performClick();
        nextStarted(PreviewActivity.class);
    }

    @Test
    public void aPhotoDeletedInThePreviewLeavesNamesAndPathsInStep() {
        Intent open = new Intent(context(), EasyAlbum.class)
                .putStringArrayListExtra("picUrlList", new ArrayList<>(Arrays.asList("/easy/1.jpeg", "/easy/2.jpeg")))
                .putStringArrayListExtra("mPhotos", new ArrayList<>(Arrays.asList("nor1", "nor2")));
        EasyAlbum album = start(EasyAlbum.class, open);
        RecyclerView grid = album.findViewById(R.id.easy_album_recycler_all);
        // The grid lists newest first, so row 0 is the second photo.
        row(grid, 0).findViewById(R.id.iv_main_content).performClick();         // the newest, photo 2
        Intent preview = nextStarted(PreviewActivity.class);

        Intent back = new Intent().putExtra("showPath", new ArrayList<>(Arrays.asList("/easy/1.jpeg")));
        // The returned path list no longer holds photo 2; the grid must drop to one row and keep
        // each name paired with its path.
        shadowOf(album).receiveResult(preview, 272, back);                    // the preview deleted it
        assertEquals(1, grid.getAdapter().getItemCount());
        row(grid, 0).findViewById(R.id.iv_main_content).performClick();
        preview = nextStarted(PreviewActivity.class);
        // Had the names not been trimmed along with the paths, the preview would still receive
        // both names beside one path.
        assertEquals(Arrays.asList("nor1"), preview.getStringArrayListExtra("photos"));
        assertEquals(Arrays.asList("/easy/1.jpeg"), preview.getStringArrayListExtra("showPath"));
    }

    /**
     * Returns the first on-screen marker carrying a MarkerCluster, or null when none is drawn yet.
     */
    static Marker cluster(AMap aMap) {
        for (Marker m : aMap.getMapScreenMarkers()) {
            if (m.getObject() instanceof MarkerCluster) return m;
        }
        return null;
    }
}
