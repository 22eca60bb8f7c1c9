/*
 * Closes the invite-sharing screen on a debounced tap of its finish control.
 */
package family.momo.com.family.information;

import android.view.View;

import family.momo.com.family.album.DebouncedClickListener;

/**
 * 分享圈圈完成点击监听器
 */
class ShareCircleFinishClickListener extends DebouncedClickListener {
    ShareCircleFinishClickListener(Infomation_sharecircle_share activity) {
        this.activity = activity;
    }
    final Infomation_sharecircle_share activity;
    @Override
    protected void onDebouncedClick(View v) {
        activity.finish();
    }
}
