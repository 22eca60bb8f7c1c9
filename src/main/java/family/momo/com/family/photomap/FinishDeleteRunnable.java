package family.momo.com.family.photomap;

//删除完成
class FinishDeleteRunnable implements Runnable {
    final DeleteProgressCallback callback;
    FinishDeleteRunnable(DeleteProgressCallback cb) {
        callback = cb;
    }
    /**
     * Runs on the UI thread once every delete has answered; photos reload before the views and
     * main photo are rebuilt.
     */
    @Override
    public void run() {
        //更新相册显示

        callback.thread.owner.owner.isSelecting = false;
        callback.thread.owner.owner.loadPhotos();
        //刷新
        callback.thread.owner.owner.setupViews();
        callback.thread.owner.owner.updateMainPhoto();
    }
};
