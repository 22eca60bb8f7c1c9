/*
 * Counts the answers to the photo delete requests. A success also removes the local copy through
 * AlbumUtils.deletePhoto. Both outcomes raise pickIndex and call finishWhenAllAnswered. When
 * pickIndex reaches pageCount, that method posts FinishDeleteRunnable to the UI thread.
 */
package family.momo.com.family.photomap;

import android.os.Message;
import android.util.Log;

import family.momo.com.family.album.AlbumUtils;
import family.momo.com.family.util.http.HttpUtil;

//删除进度监控回调
class DeleteProgressCallback implements HttpUtil.ResponseCallback {
    final DeleteThread thread;
    DeleteProgressCallback(DeleteThread thread){
        this.thread = thread;
    }
    @Override
    public void onSuccess(String s) {
        thread.owner.owner.pickIndex ++;
        AlbumUtils.deletePhoto(thread.circleId, thread.pictureId, "0", "album");
        Log.d("progress:"+ thread.owner.owner.pickIndex, "photo delete");
        finishWhenAllAnswered();
    }
    /**
     * A failure also raises pickIndex, so the finish step still runs once every request has answered.
     */
    @Override
    public void onFailure(String s) {
        Message message=new Message();
        message.obj=s;
        thread.owner.owner.pickIndex ++;
        Log.e("failed:"+ thread.owner.owner.pickIndex, "photo delete: " + s);
        finishWhenAllAnswered();
    }

    private void finishWhenAllAnswered() {
        // If the fragment has no activity by then, the finish step is skipped and the list is not
        // reloaded.
        if(thread.owner.owner.pickIndex == thread.owner.owner.pageCount && thread.owner.owner.getActivity() != null){
            //计数达到总数时，说明已经全部执行完了，回归主线程，让图片集合退出
            Log.d("finish!", "photo delete");
            // Posted to the UI thread because FinishDeleteRunnable reloads photos and rebuilds
            // views.
            thread.owner.owner.getActivity().runOnUiThread(
                    new FinishDeleteRunnable(this)
            );
        }
    }
}
