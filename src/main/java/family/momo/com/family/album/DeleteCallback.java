package family.momo.com.family.album;

import android.os.Message;
import android.util.Log;

import family.momo.com.family.util.http.HttpUtil;

/**
 * Handles the server reply to a delete request that was started from a background thread. The
 * reply comes on a request thread, so the lists and views change in DeleteDoneRunnable.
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
        //注意成员内部类所有对象都有包装类Parent名，对于局部内部类还必须是final的，所以只能透过外类传递或者包装final变量给内部类
        task.owner.activity.runOnUiThread(new DeleteDoneRunnable(this));    }
    @Override
    public void onFailure(String obj) {
        Log.d("error!", "delete");
        Message msg = new Message();
        msg.obj = obj;
    }
}
