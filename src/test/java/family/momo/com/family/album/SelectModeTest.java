/*
 * Walks selection mode in the photo grid: a long press on one cell starts it and a click adds
 * another, the bar counts the picks, saving writes both files to the shared family folder,
 * deleting removes the picks from the grid, from myAlbum and from the server, and back leaves the
 * mode. A second Member uploads three photos, so adapter positions 1 to 3 hold them newest first.
 */
package family.momo.com.family.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import family.momo.com.family.APPAplication;
import family.momo.com.family.MainActivity;
import family.momo.com.family.R;
import family.momo.com.family.photomap.PhotoFragment;

import java.io.File;
import java.util.Arrays;

import org.json.JSONArray;
import org.junit.Test;

/** Job 4: several photos picked by a long press, then deleted or saved together. */
public class SelectModeTest extends AlbumTest {

    @Test
    public void longPressPicksSeveralToSaveOrDeleteAndBackLeaves() throws Exception {
        MainActivity main = signIn("13900000031", "王五", "相册圈");
        String circle = APPAplication.circleId;
        Member member = new Member(server, "13900000032", "赵六", circle);
        String[] ids = new String[3];
        for (int i = 0; i < 3; i++) {
            ids[i] = member.upload(circle, jpeg(red(i + 1)));
        }
        pullToRefresh(main, 3);
        View selectBar = main.findViewById(R.id.main_bar);

        cell(main, 1).performLongClick();
        pause();
        cell(main, 2).performClick();
        assertTrue(MainActivity.photoFragment.isSelecting);
        // The counter shows the two picks: the long-pressed cell and the clicked one.
        assertEquals("已选择（2）", ((TextView) main.findViewById(R.id.num_selected)).getText().toString());
        assertEquals(View.VISIBLE, selectBar.getVisibility());
        assertEquals(View.GONE, MainActivity.actionbarLayout.getVisibility());
        // Cells 1 and 2 are ids[2] and ids[1]; their old copies are deleted first so that waiting
        // for the files proves fresh saves.
        File[] saved = {new File("/storage/emulated/0/family/" + ids[2] + ".jpeg"),
                new File("/storage/emulated/0/family/" + ids[1] + ".jpeg")};
        for (File file : saved) {
            file.delete();
        }
        main.findViewById(R.id.main_download).performClick();
        confirmDialog();
        assertEquals("图片保存成功", lastToast());
        // The header's photo_main must still have a drawable after the save.
        assertNotNull(((ImageView) item(main, 0).findViewById(R.id.photo_main)).getDrawable());
        for (File file : saved) {
            waitFor(file::exists);
            file.delete();
        }

        pause();
        cell(main, 1).performLongClick();
        pause();
        // Cells 1 and 3 are ids[2] and ids[0], so after the delete only ids[1] is left.
        cell(main, 3).performClick();
        main.findViewById(R.id.main_delete).performClick();
        confirmDialog();
        // A count of 2 is the header plus the one photo left, and selection mode must have ended
        // with the delete.
        waitFor(() -> PhotoFragment.adapter.getItemCount() == 2 && !MainActivity.photoFragment.isSelecting);
        assertEquals(Arrays.asList(ids[1]), album("picture_id"));
        // Asked as the other member, the server's album list holds a single picture.
        assertEquals(1, new JSONArray(member.get("/picture/download?circle_id=" + circle + "&user_id=0&type=1")).length());
        // Laying the grid out again after the delete must still find a view holder at position 1.
        cell(main, 1);

        pause();
        cell(main, 1).performLongClick();
        assertTrue(MainActivity.photoFragment.isSelecting);
        // While selecting, back only leaves selection mode; the grid is laid out again before the
        // select bar and the action bar are checked.
        main.onBackPressed();
        idle();
        cell(main, 1);
        assertFalse(MainActivity.photoFragment.isSelecting);
        assertEquals(View.GONE, selectBar.getVisibility());
        assertEquals(View.VISIBLE, MainActivity.actionbarLayout.getVisibility());
    }
}
