package family.momo.com.family.album;

import android.content.Intent;
import android.os.Message;
import android.util.Log;

import family.momo.com.family.util.http.HttpUtil;

/**
 * Handles the server reply to a delete request that was started from a background thread.
 */
class DeleteCallback implements HttpUtil.ResponseCallback {
    final DeleteThread task;
    DeleteCallback(DeleteThread task) {
        this.task = task;
    }
    @Override
    public void onSuccess(String obj) {
        Log.d("success", "delete");
        AlbumUtils.deletePhoto(task.circleId, task.pictureId, "0", task.owner.activity.type);
        // The same index is removed from all six lists so they stay aligned per photo. Position
        // must still point at the deleted photo here.
        task.owner.activity.photoPaths.remove(task.owner.activity.position);
        task.owner.activity.showPaths.remove(task.owner.activity.position);
        task.owner.activity.initialLikeStates.remove(task.owner.activity.position);
        task.owner.activity.likeStates.remove(task.owner.activity.position);
        task.owner.activity.likeCounts.remove(task.owner.activity.position);
        task.owner.activity.commentCounts.remove(task.owner.activity.position);
        task.owner.activity.photoDeleted = true;
        //服务器删除相片后回传告诉预览头像页是否要删除数据库数据
        if (task.owner.activity.photoPaths.size() == 0) {
            Intent intent = new Intent();
            intent.putExtra("delete?", true);
            task.owner.activity.setResult(272, intent);
            task.owner.activity.finish();
            return;
        }
        //注意成员内部类所有对象都有包装类Parent名，对于局部内部类还必须是final的，所以只能透过外类传递或者包装final变量给内部类
        task.owner.activity.runOnUiThread(new DeleteDoneRunnable(this));    }
    @Override
    public void onFailure(String obj) {
        Log.d("error!", "delete");
        Message msg = new Message();
        msg.obj = obj;
    }
}
