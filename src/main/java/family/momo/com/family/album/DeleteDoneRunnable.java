/*
 * Applies a finished delete to the preview screen on the UI thread by using the owning listener's
 * activity and dialog.
 */
package family.momo.com.family.album;

import android.content.Intent;

/**
 * Runs on the UI thread after a delete succeeds, because it touches the lists the pager reads,
 * the views and the dialog.
 */
class DeleteDoneRunnable implements Runnable {
    final DeleteCallback callback;
    DeleteDoneRunnable(DeleteCallback callback) {
        this.callback = callback;
    }
    @Override
    public void run() {
        final DeleteThread task = callback.task;
        // The same index is removed from all six parallel lists, so they stay aligned with the
        // pager. This works only if position still points at the deleted photo.
        task.owner.activity.photoPaths.remove(task.owner.activity.position);
        task.owner.activity.showPaths.remove(task.owner.activity.position);
        task.owner.activity.initialLikeStates.remove(task.owner.activity.position);
        task.owner.activity.likeStates.remove(task.owner.activity.position);
        task.owner.activity.likeCounts.remove(task.owner.activity.position);
        task.owner.activity.commentCounts.remove(task.owner.activity.position);
        task.owner.activity.photoDeleted = true;
        //服务器删除相片后回传告诉预览头像页是否要删除数据库数据
        if (task.owner.activity.photoPaths.size() == 0) {
            // When the last photo is gone, the screen returns result code 272 with "delete?" set
            // to true and then finishes. It skips the pager refresh, the toast and the dialog
            // dismiss.
            Intent intent = new Intent();
            intent.putExtra("delete?", true);
            task.owner.activity.setResult(272, intent);
            task.owner.activity.finish();
            return;
        }
        callback.task.owner.activity.refreshViewPager(true);
        AlbumUtils.showSuccessToast(callback.task.owner.activity, "图片删除成功");
        callback.task.owner.dialog.dismiss();
    }
}
