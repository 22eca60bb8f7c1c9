/*
 * Checks that pictures picked on the device end up in the shared album, driven through the real
 * screens under Robolectric. A content provider registered under the MediaStore authority serves
 * the paths of two JPEG files written to the cache directory. The test signs in and opens the
 * picker from the main screen's button, then ticks both pictures and opens the review screen,
 * where it drops one. It uploads, then hands each screen's result back to the screen that started
 * it. Finally a second member reads the album from the server, and the test expects exactly the
 * one kept picture, also in the album tab and its preview.
 */
package family.momo.com.family.album;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import family.momo.com.family.APPAplication;
import family.momo.com.family.MainActivity;
import family.momo.com.family.R;
import family.momo.com.family.photomap.PhotoFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Job 2: pictures picked on the device go to the object store and the album. */
public class UploadTest extends AlbumTest {

    /** The device's media library: the pictures of the test. */
    public static class MediaLibrary extends ContentProvider {
        /**
         * Shared between the test and the provider: the test fills it before the picker queries,
         * and query reads it on every call, so an empty array yields an empty cursor.
         */
        static String[] paths = new String[0];

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Uri, projection, selection and order are all ignored: the cursor always has the
            // single DATA column with one row per path, in array order.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String path : paths) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true lets Robolectric finish creating the provider; the remaining
            // overrides only satisfy ContentProvider and change nothing.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void pickReviewDropOneAndUpload() throws Exception {
        File camera = new File(context().getCacheDir(), "DCIM");
        camera.mkdirs();
        // Both files exist and their paths are stored before the picker opens, so its grid has
        // rows 0 and 1 to tick.
        MediaLibrary.paths = new String[2];
        for (int i = 0; i < 2; i++) {
            File picture = new File(camera, "IMG_" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(picture)) {
                out.write(jpeg(red(i + 1)));
            }
            MediaLibrary.paths[i] = picture.getPath();
        }
        // Registering under MediaStore.AUTHORITY routes the app's media queries to MediaLibrary.
        Robolectric.setupContentProvider(MediaLibrary.class, MediaStore.AUTHORITY);
        // The read permission is granted before sign-in, so it is already held when the picker
        // reads the media library.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = signIn("13900000021", "王五", "相册圈");

        main.findViewById(R.id.fab).performClick();
        Intent pick = nextStarted(SelectPhotoActivity.class);
        SelectPhotoActivity picker = start(SelectPhotoActivity.class, pick);
        GridView photos = (GridView) picker.findViewById(R.id.select_grid);
        photos.getChildAt(0).findViewById(R.id.select_item_check).performClick();
        photos.getChildAt(1).findViewById(R.id.select_item_check).performClick();
        picker.findViewById(R.id.select_txt_preview).performClick();

        Intent check = nextStarted(CheckPhotoActivity.class);
        CheckPhotoActivity review = start(CheckPhotoActivity.class, check);
        // The review screen opens on the first of the two ticked pictures.
        assertEquals("1/2", ((TextView) review.findViewById(R.id.tv_num)).getText().toString());
        // Tapping the state icon on page 1 unticks the first picture, so the upload button counts
        // only one.
        review.findViewById(R.id.iv_select_state2).performClick();
        assertEquals("上传(1)", review.uploadButton.getText().toString());
        review.viewPager.setCurrentItem(1);
        idle();
        assertEquals("2/2", review.numberText.getText().toString());
        // Page 2 must still show the selected icon: unticking the first picture leaves the second
        // one chosen.
        assertEquals(R.mipmap.btn_photo_seletcted,
                shadowOf(((ImageView) review.findViewById(R.id.iv_select_state2)).getDrawable()).getCreatedFromResId());
        pause();
        review.findViewById(R.id.btn_upload2).performClick();
        // Results go back innermost first, review to picker and then picker to main, so each
        // screen gets its child's result before passing its own on.
        returnResult(picker, check, review);
        returnResult(main, pick, picker);

        waitFor(() -> PhotoFragment.adapter.getItemCount() == 2);
        assertEquals("图片上传成功", lastToast());
        // A different member of the same circle asks the server, so the check does not depend on
        // anything the uploading device cached.
        JSONArray album = new JSONArray(new Member(server, "13900000022", "赵六", APPAplication.circleId)
                .get("/picture/download?circle_id=" + APPAplication.circleId + "&user_id=0&type=1"));
        assertEquals(1, album.length());
        JSONObject picture = album.getJSONObject(0);
        // The uploaded file's URL must be the only entry album("picture_nor") returns.
        assertEquals(Arrays.asList(picture.getString("file_url")), album("picture_nor"));
        // Cell 1 of the album opens PreviewActivity, and its "photos" extra must hold that same
        // single URL.
        cell(main, 1).performClick();
        Intent preview = nextStarted(PreviewActivity.class);
        assertEquals(Arrays.asList(picture.getString("file_url")), preview.getStringArrayListExtra("photos"));
    }
}
