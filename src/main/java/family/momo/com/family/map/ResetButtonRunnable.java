package family.momo.com.family.map;

import android.graphics.Color;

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
        // Runs on the UI thread after a failed request: closes the loading dialog and makes the
        // finish button clickable again.
        owner.path.loadingDialog.dismiss();

        owner.path.finishButton.setClickable(true);
        owner.path.finishButton.setBackgroundColor(Color.parseColor("#27BEA7"));
    }
}
