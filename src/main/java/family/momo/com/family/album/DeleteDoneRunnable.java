package family.momo.com.family.album;

/**
 * Runs on the UI thread after a delete succeeds, because it touches views and the dialog.
 */
class DeleteDoneRunnable implements Runnable {
    final DeleteCallback callback;
    DeleteDoneRunnable(DeleteCallback callback) {
        this.callback = callback;
    }
    @Override
    public void run() {
        callback.task.owner.activity.refreshViewPager(true);
        AlbumUtils.showSuccessToast(callback.task.owner.activity, "图片删除成功");
        callback.task.owner.dialog.dismiss();
    }
}
