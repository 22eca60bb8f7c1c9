/*
 * Leaves the manage-circle screen on a debounced tap.
 */
package family.momo.com.family.information;

import android.view.View;

import family.momo.com.family.album.DebouncedClickListener;

/**
 * 管理圈圈退出监听器
 */
class ManageCircleExitClickListener extends DebouncedClickListener {
    ManageCircleExitClickListener(Infomation_managecircle activity) {
        this.activity = activity;
    }
    final Infomation_managecircle activity;
    @Override
    protected void onDebouncedClick(View v) {
        // Result code 6 is set before finish so that the starting activity receives it in
        // onActivityResult.
        activity.setResult(6);
        activity.finish();
    }
}
