package family.momo.com.family.album;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import family.momo.com.family.AppTest;
import family.momo.com.family.MainActivity;
import family.momo.com.family.R;
import family.momo.com.family.database.DatabaseManager;
import family.momo.com.family.photomap.PhotoFragment;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The photo tab's test steps: a second member's pictures, pull to refresh, the grid's cells. */
abstract class AlbumTest extends AppTest {

    static byte[] jpeg(int color) {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /**
     * Pulls the photo tab down and waits for the grid to hold the header and this many photos,
     * after the downloads' last broadcasts.
     */
    void pullToRefresh(MainActivity main, int photos) throws InterruptedException {
        ((RefreshLayout) main.findViewById(R.id.rl_modulename_refresh)).autoRefresh();
        waitFor(() -> album("picture_id").size() == photos && PhotoFragment.adapter.getItemCount() == photos + 1);
        pause();
        waitFor(() -> PhotoFragment.adapter.getItemCount() == photos + 1);
    }

    /** The grid's item at this adapter position, laid out: 0 is the header, 1 the newest photo. */
    static View item(MainActivity main, int position) {
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.id_album_recyclerView);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The picture of the grid's cell at this adapter position. */
    static View cell(MainActivity main, int position) {
        return item(main, position).findViewById(R.id.iv_main_content);
    }

    /** Hands the result of a finished activity back to the one that started it for a result. */
    static void returnResult(Activity caller, Intent started, Activity finished) {
        shadowOf(caller).receiveResult(started, shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        idle();
    }

    /** Confirms the app's message dialog that is open. */
    static void confirmDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_self_ok).performClick();
        idle();
    }

    static String lastToast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString();
    }

    /** The values of one column of myAlbum, in picture order. */
    static List<String> album(String column) {
        return album(column, "1 = 1");
    }

    static List<String> album(String column, String where) {
        List<String> values = new ArrayList<>();
        Cursor cursor = DatabaseManager.getInstance().open().rawQuery("select " + column + " from myAlbum where "
                + where + " order by picture_id", null);
        while (cursor.moveToNext()) {
            values.add(cursor.getString(0));
        }
        cursor.close();
        DatabaseManager.getInstance().close();
        return values;
    }

    static int red(int i) {
        return Color.rgb(60 * i, 0, 0);
    }
}
