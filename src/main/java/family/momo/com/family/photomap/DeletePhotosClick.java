/*
 * Handles the confirm click of the photo delete dialog. For each selected photo path it reads the
 * circle and picture ids from the local myAlbum table, removes the photo from the fragment's
 * parallel lists and the adapter, and starts a DeleteThread for that photo's request. pageCount
 * and pickIndex, set here on the owning PhotoFragment, are the counters DeleteProgressCallback
 * compares to detect when every request has answered.
 */
package family.momo.com.family.photomap;

import android.database.Cursor;
import android.util.Log;
import android.view.View;

import family.momo.com.family.APPAplication;
import family.momo.com.family.DefinedViews.Dialog_self;
import family.momo.com.family.album.AlbumUtils;
import family.momo.com.family.album.DebouncedClickListener;
import family.momo.com.family.database.DatabaseManager;
import family.momo.com.family.util.http.HttpUtil;

import java.util.LinkedList;

//删除按钮点击
class DeletePhotosClick extends DebouncedClickListener {
    final PhotoFragment owner;
    final Dialog_self dialog;
    DeletePhotosClick(PhotoFragment photoFragment, Dialog_self dialog){
        owner = photoFragment;
        this.dialog = dialog;
    }
    @Override
    protected void onDebouncedClick(View v) {
        // For each selected path, this looks up its ids, removes it from the five lists and
        // starts one delete request.
        if (!owner.selectedPaths.isEmpty()){

            // pageCount is set before any thread starts, so no callback can compare pickIndex
            // against a stale total.
            owner.pageCount = owner.selectedPaths.size();
                Log.d("size:"+owner.pageCount, "photo delete");
                // Reset to zero here; each response, success or failure, adds one in
                // DeleteProgressCallback.
                owner.pickIndex = 0;
                for (int i=0;i<owner.selectedPaths.size();i++){
                    String path = owner.selectedPaths.get(i);
                    Log.d("moo", "删除目录: "+path);
                    // If no myAlbum row matches the path, both ids stay blank and the request is
                    // still built and sent with them.
                    String circleId = new String();
                    String pictureId = new String();
                    Cursor get = null;
                    // The database is opened for each path and closed again right after the
                    // cursor, so no connection is held across loop passes or thread starts.
                    get = DatabaseManager.getInstance().open().rawQuery("select * from myAlbum where picture_nor =?", new String[]{path});
                    if (get.moveToNext()) {
                        circleId = get.getString(get.getColumnIndex("circle_id"));
                        pictureId = get.getString(get.getColumnIndex("picture_id"));
                    }
                    get.close();
                    DatabaseManager.getInstance().close();
                    LinkedList list = new LinkedList<HttpUtil.FormPart>();
                    list.add(new HttpUtil.FormPart("user_id", APPAplication.userId));
                    list.add(new HttpUtil.FormPart("circle_id", circleId));
                    list.add(new HttpUtil.FormPart("picture_id", pictureId));
                    // Each request gets its own form list, which passes to its DeleteThread and is
                    // not reused.
                    list.add(new HttpUtil.FormPart("type", "1"));
                    // The other four lists are cut at the index of path in normalPaths, so all
                    // five lists must share one order; normalPaths is shrunk last.
                    owner.zipPaths.remove(owner.normalPaths.indexOf(path));
                    owner.showPaths.remove(owner.normalPaths.indexOf(path));
                    owner.commentCounts.remove(owner.normalPaths.indexOf(path));
                    owner.redDotFlags.remove(owner.normalPaths.indexOf(path));
                    PhotoFragment.adapter.notifyItemRemoved(owner.normalPaths.size()-owner.normalPaths.indexOf(path));
                    owner.normalPaths.remove(owner.normalPaths.indexOf(path));
                    Log.d("size:"+ owner.normalPaths.size(), "photot delete");
                    new DeleteThread(DeletePhotosClick.this,list,circleId,pictureId).start();
                }

            }
        // The toast and the dismiss run whether or not anything was selected, and before any
        // delete request has answered.
        AlbumUtils.showSuccessToast(owner.getContext(),"图片删除成功");
        dialog.dismiss();
        // Cleared only after the loop, which reads selectedPaths by index.
        owner.selectedPaths.clear();
    }

}
