/*
 * A Runnable tied to PreviewActivity.ResultHandler; it refreshes the activity's comment list and
 * then calls toggleLike(false).
 */
package family.momo.com.family.album;

class DismissProgressTask implements Runnable{
    final PreviewActivity.ResultHandler host;

    DismissProgressTask(PreviewActivity.ResultHandler resultHandler) {
        host = resultHandler;
    }

    @Override
    public void run() {
        host.activity.commentAdapter.notifyDataSetChanged();
        host.activity.toggleLike(false);
    }
}
