/*
 * Starts deleting the photo shown at activity.position. The click looks up that photo's circle and
 * picture ids in the local myAlbum table, builds the form, and hands it to a DeleteThread.
 * DeleteCallback then calls AlbumUtils.deletePhoto, and DeleteDoneRunnable updates the lists and
 * views on the UI thread. activity.position must not change between the click and the reply,
 * because DeleteDoneRunnable removes entries at that same index.
 */
package family.momo.com.family.album;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.View;

import family.momo.com.family.APPAplication;
import family.momo.com.family.DefinedViews.Dialog_self;
import family.momo.com.family.database.DatabaseManager;
import family.momo.com.family.util.http.HttpUtil;

import java.util.LinkedList;

class DeleteClickListener extends DebouncedClickListener {
    final PreviewActivity activity;
    final Dialog_self dialog;
    DeleteClickListener(PreviewActivity activity, Dialog_self dialog) {
        super();
        this.activity = activity;
        this.dialog = dialog;
    }
    @Override
    protected void onDebouncedClick(View v) {
        //成功后删掉数据库该行
        String deletePath = activity.photoPaths.get(activity.position);
        Log.d("arrayPicture", activity.photoPaths.get(activity.position));
        Log.d("moo", "删除目录: " + deletePath);
        //获取sqlite图片信息
        SQLiteDatabase db = DatabaseManager.getInstance().open();//设置数据库进入此模式，必须在调用括号内的函数之前调用db
        // If no row matches the path, both ids stay empty strings and are still sent in the
        // request.
        String circleid = new String();
        String pictureid = new String();
        Cursor cursor = db.rawQuery("select * from myAlbum where picture_nor =?", new String[]{deletePath});
        if (cursor.moveToNext()) {
            circleid = cursor.getString(cursor.getColumnIndex("circle_id"));
            pictureid = cursor.getString(cursor.getColumnIndex("picture_id"));
        }
        cursor.close();
        // The cursor is closed before the shared database is released, so the row data is read
        // first.
        DatabaseManager.getInstance().close();
        LinkedList params = new LinkedList<HttpUtil.FormPart>();
        params.add(new HttpUtil.FormPart("user_id", APPAplication.userId));
        params.add(new HttpUtil.FormPart("circle_id", circleid));
        params.add(new HttpUtil.FormPart("picture_id", pictureid));

        Log.d("type:" + activity.type, "delete");
        // The type "album" is sent as "1"; any other value is sent as "2".
        if (activity.type.equals("album")) {
            params.add(new HttpUtil.FormPart("type", "1"));
            Log.d("type:1", "delete");
        } else {
            params.add(new HttpUtil.FormPart("type", "2"));
            Log.d("type:2", "delete");
        }
        // The request runs on its own thread instead of the UI thread that delivered this click.
        DeleteThread thread=new DeleteThread(this,params,circleid,pictureid);
        thread.start();
    }
}
