/*
 * Checks that pull to refresh fills the grid and myAlbum from the circle's album, that a delete by
 * another member later removes the row and its thumbnail file, and that one title tap scrolls the
 * grid back to its top. Each test signs in, adds a second Member who uploads JPEGs, and relies on
 * pullToRefresh waiting for both the table and the adapter to match.
 */
package family.momo.com.family.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import family.momo.com.family.APPAplication;
import family.momo.com.family.MainActivity;
import family.momo.com.family.R;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;

/** Job 1: the photo tab shows the circle's album and follows its changes. */
public class PhotoTabTest extends AlbumTest {

    @Test
    public void pullToRefreshFillsGridAndUpdateFeedRemovesDeleted() throws Exception {
        MainActivity main = signIn("13900000001", "王五", "相册圈");
        String circle = APPAplication.circleId;
        Member member = new Member(server, "13900000002", "赵六", circle);
        String first = member.upload(circle, jpeg(red(1)));
        String second = member.upload(circle, jpeg(red(2)));

        pullToRefresh(main, 2);
        assertEquals(Arrays.asList(first, second), album("picture_id"));
        for (String path : album("show_path")) {
            assertTrue(path, new File(path).exists());
        }
        // Thumbnails are kept per circle under a zip folder, named by picture id with a .jpeg
        // extension.
        File thumbnail = new File(APPAplication.albumFolder + "/" + circle + "/zip/" + first + ".jpeg");
        assertTrue(thumbnail.exists());
        assertTrue(item(main, 0).findViewById(R.id.photo_main).isShown());

        member.delete(circle, first);
        pullToRefresh(main, 1);
        assertEquals(Arrays.asList(second), album("picture_id"));
        assertFalse(thumbnail.exists());
        // Polls the update query for this user until it returns an empty array; any exception from
        // the call only means polling again.
        waitFor(() -> {
            try {
                return member.get("/picture/getUpdate?circle_id=" + circle + "&user_id=" + APPAplication.userId
                        + "&type=6").equals("[]");
            } catch (Exception e) {
                return false;
            }
        });
    }

    /** One tap on the title brings the scrolled grid back to its top. */
    @Test
    public void oneTitleTapScrollsToTheTop() throws Exception {
        MainActivity main = signIn("13900000007", "王五", "相册圈");
        String circle = APPAplication.circleId;
        Member member = new Member(server, "13900000008", "赵六", circle);
        for (int i = 0; i < 12; i++) {
            member.upload(circle, jpeg(red(i % 5)));
        }
        pullToRefresh(main, 12);
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.id_album_recyclerView);
        // Twelve photos plus the header overflow the 1920-pixel-high grid, so scrolling to the
        // last position leaves a non-zero offset.
        grid.scrollToPosition(12);
        idle();
        assertNotEquals(0, grid.computeVerticalScrollOffset());

        // No title tap came before this one.
        MainActivity.titleText.performClick();
        idle();
        assertEquals(0, grid.computeVerticalScrollOffset());
    }
}
