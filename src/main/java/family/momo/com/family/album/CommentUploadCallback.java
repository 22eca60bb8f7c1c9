/*
 * Handles the reply to a comment upload for one picture. On success it adds one to that picture's
 * comment_num in the local myAlbum table and copies the new count into commentCounts at the
 * current page. It then builds an AlbumNode for the comment and posts a CommentListRefresher to
 * show it. A failure is only logged.
 */
package family.momo.com.family.album;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import family.momo.com.family.APPAplication;
import family.momo.com.family.database.DatabaseManager;
import family.momo.com.family.util.http.HttpUtil;

import java.util.Date;

class CommentUploadCallback implements HttpUtil.ResponseCallback {


    final PreviewActivity activity;
    final String pictureId;
    final String comment;
    /**
     * Set in onSuccess before the refresher is posted, because CommentListRefresher reads the new
     * comment from here.
     */
    AlbumNode node;

    CommentUploadCallback(PreviewActivity activity , String pictureId , String comment) {
        this.activity = activity;
        this.pictureId = pictureId;
        this.comment = comment;
    }

    @Override
    public void onSuccess(String response) {

        Log.d("PreviewActivity", "onSucess: upload comment");

        SQLiteDatabase db = DatabaseManager.getInstance().open();

        Cursor cur = db.rawQuery("select * from myAlbum where picture_id =? ", new String[]{pictureId});
        cur.moveToNext();
        int commentNum = cur.getInt(cur.getColumnIndex("comment_num"));
        // The stored count plus one is written back: a stored 4 becomes 5, both in the table and
        // in commentCounts.
        db.execSQL("update myAlbum set comment_num = ?  where picture_id =? ", new String[]{commentNum+1+"", pictureId});
        activity.commentCounts.set(activity.position, commentNum + 1);

        cur.close();
        // The shared DatabaseManager instance is opened before the query and closed once the
        // update is done.
        DatabaseManager.getInstance().close();

        // The comment text goes in the title, the user id in the tag and the user name in the
        // path.
        AlbumNode n3 = new AlbumNode();
        n3.setTitle(comment);
        n3.setTag(APPAplication.userId);
        // The local node's id is the current time in milliseconds.
        n3.setId("" + (new Date()).getTime());

        n3.setPath(APPAplication.userName);
        node = n3;


        // The list change is posted to the UI thread, where the comment adapter reads the list.
        activity.runOnUiThread(new CommentListRefresher(this));
    }

    @Override
    public void onFailure(String response) {

        Log.d("PreviewActivity", "onError: upload comment");

    }
}
