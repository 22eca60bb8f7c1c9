/*
 * Closes the about screen when its finish control is tapped, with the debounced base class
 * filtering rapid repeated taps.
 */
package family.momo.com.family.information;

import android.view.View;

import family.momo.com.family.album.DebouncedClickListener;

/**
 * 完成点击监听器
 */
class AboutFinishClickListener extends DebouncedClickListener {
    AboutFinishClickListener(Infomation_about activity) {
        this.activity = activity;
    }
    final Infomation_about activity;
    @Override
    protected void onDebouncedClick(View v) {
        activity.finish();
    }
}
