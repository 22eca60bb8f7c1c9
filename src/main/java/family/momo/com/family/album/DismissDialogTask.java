/*
 * A Runnable tied to PreviewActivity.ResultHandler; it refreshes the activity's like list and then
 * calls toggleLike(false).
 */
package family.momo.com.family.album;

class DismissDialogTask implements Runnable{
    final PreviewActivity.ResultHandler host;

    DismissDialogTask(PreviewActivity.ResultHandler resultHandler) {
        host = resultHandler;
    }

    @Override
    public void run() {
        host.activity.likeAdapter.notifyDataSetChanged();
        host.activity.toggleLike(false);
    }
}
