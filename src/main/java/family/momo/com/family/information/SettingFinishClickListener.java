/*
 * Closes the settings screen on a debounced tap of its finish control; no result code is set
 * before finishing.
 */
package family.momo.com.family.information;

import android.view.View;

import family.momo.com.family.album.DebouncedClickListener;

/**
 * 设置完成点击监听器
 */
class SettingFinishClickListener extends DebouncedClickListener {
    SettingFinishClickListener(Infomation_setting activity) {
        this.activity = activity;
    }
    final Infomation_setting activity;
    @Override
    protected void onDebouncedClick(View v) {
        activity.finish();
    }
}
