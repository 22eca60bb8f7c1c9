/*
 * Drives the photo tab and the preview through their failure cases: deleting with no network, a
 * cancelled confirmation, deleting the only photo, a delete sent to an address that cannot be
 * reached, and thumbnails missing from the object store. Each test signs in, has a second Member
 * upload pictures into the signed-in user's circle, and pulls to refresh so that both the grid and
 * myAlbum hold them before it acts. failedFetches counts download attempts from the app's log
 * under the "momo" tag, so it depends on the exact text the downloader logs.
 */
package family.momo.com.family.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import family.momo.com.family.APPAplication;
import family.momo.com.family.MainActivity;
import family.momo.com.family.R;
import family.momo.com.family.photomap.PhotoFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The error paths and rules the album's jobs rest on. */
public class AlbumFaultsTest extends AlbumTest {

    /** Offline the preview refuses to delete; a cancelled dialog keeps the photo; the last one closes it. */
    @Test
    public void previewDeleteOfflineCancelledAndOfTheLastPhoto() throws Exception {
        MainActivity main = signIn("13900000051", "王五", "相册圈");
        String circle = APPAplication.circleId;
        new Member(server, "13900000052", "赵六", circle).upload(circle, jpeg(red(1)));
        pullToRefresh(main, 1);
        cell(main, 1).performClick();
        Intent started = nextStarted(PreviewActivity.class);
        PreviewActivity preview = start(PreviewActivity.class, started);

        ConnectivityManager network = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // Clearing the active network info makes the app see no connection; the original is kept
        // in online and put back afterwards, so the later deletes can proceed.
        shadowOf(network).setActiveNetworkInfo(null);
        Dialog before = ShadowDialog.getLatestDialog();
        PreviewTest.menu(preview, R.id.delete);
        assertEquals("离线状态无法操作", lastToast());
        // The latest dialog being the same object shows that no confirmation dialog was opened
        // while offline.
        assertEquals(before, ShadowDialog.getLatestDialog());
        shadowOf(network).setActiveNetworkInfo(online);

        PreviewTest.menu(preview, R.id.delete);
        // Cancelling instead of pressing OK must leave the preview's single photo path in place.
        ShadowDialog.getLatestDialog().cancel();
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, preview.photoPaths.size());

        PreviewTest.menu(preview, R.id.delete);
        confirmDialog();
        waitFor(preview::isFinishing);
        idle();
        // With its only photo gone the preview finishes by itself, and its result carries the
        // delete flag that returnResult then hands to MainActivity.
        assertEquals(272, shadowOf(preview).getResultCode());
        assertTrue(shadowOf(preview).getResultIntent().getBooleanExtra("delete?", false));
        returnResult(main, started, preview);
        // A count of 1 is the header alone, and rl_begin must be shown once no photo is left.
        assertEquals(1, PhotoFragment.adapter.getItemCount());
        assertTrue(main.findViewById(R.id.rl_begin).isShown());
    }

    /** A delete the server can't be reached for still ends selection mode and keeps the photo. */
    @Test
    public void anUnreachedDeleteLeavesSelectModeAndKeepsThePhoto() throws Exception {
        MainActivity main = signIn("13900000071", "王五", "相册圈");
        String circle = APPAplication.circleId;
        new Member(server, "13900000072", "赵六", circle).upload(circle, jpeg(red(1)));
        pullToRefresh(main, 1);
        cell(main, 1).performLongClick();
        APPAplication.baseUrl = "http://127.0.0.1:1";                      // the server cannot be reached
        main.findViewById(R.id.main_delete).performClick();
        confirmDialog();
        // A count of 2 is the header plus the kept photo; the wait also requires selection mode to
        // have been left.
        waitFor(() -> !MainActivity.photoFragment.isSelecting && PhotoFragment.adapter.getItemCount() == 2);
    }

    /** A thumbnail the store does not have is fetched four times in all, the others show at once. */
    @Test
    public void missingThumbnailsAreRetriedThreeTimesThenGivenUp() throws Exception {
        MainActivity main = signIn("13900000061", "王五", "相册圈");
        String circle = APPAplication.circleId;
        Member member = new Member(server, "13900000062", "赵六", circle);
        // Photos 1 and 3 get no thumbnail on the store and photo 2 does, so two keys fail to
        // download.
        member.upload(circle, jpeg(red(1)), false);
        member.upload(circle, jpeg(red(2)));
        member.upload(circle, jpeg(red(3)), false);
        pullToRefresh(main, 1);
        // Eight failures are two missing thumbnails at four attempts each.
        waitFor(() -> failedFetches().size() == 8);
        // The sleep and the idle give any fifth attempt time to be logged before the count is
        // checked again.
        Thread.sleep(1000);
        idle();
        List<String> failed = failedFetches();
        assertEquals(8, failed.size());
        // Entries equal to the first key number exactly four, so that key was tried four times,
        // and the other key takes the remaining four.
        assertEquals(4, failed.stream().filter(failed.get(0)::equals).count());
        // Only one picture, the one whose thumbnail could be fetched, is expected to have a
        // myAlbum row.
        assertEquals(1, album("picture_id").size());
    }

    /** The keys of the objects the app failed to fetch, one per attempt. */
    static List<String> failedFetches() {
        List<String> keys = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("momo")) {
            if (item.msg.startsWith("FileDownloader: album/")) {
                // The search for ": " starts at 16, past the separator after "FileDownloader", so
                // the key ends at the second one; e.g. "FileDownloader: album/7_zip.jpg: x" yields
                // "FileDownloader: album/7_zip.jpg".
                keys.add(item.msg.substring(0, item.msg.indexOf(": ", 16)));
            }
        }
        return keys;
    }
}
