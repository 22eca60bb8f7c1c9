package family.momo.com.family.map;


/**
 * 重设按钮样式事件任务
 */
class ResetButtonRunnable implements Runnable {
    final ResultMessageListener owner;

    ResetButtonRunnable(ResultMessageListener scm) {
        this.owner = scm;
    }

    @Override
    public void run() {
        // Runs on the UI thread after a failed request: closes the loading dialog and lets the
        // user submit again.
        owner.path.dialog_loading.dismiss();
        owner.path.dialog_loading = null;
        owner.path.resetSubmit();
    }
}
