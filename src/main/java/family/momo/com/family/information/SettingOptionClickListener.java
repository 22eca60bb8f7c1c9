/*
 * Forwards a debounced tap to the settings activity's refreshPermissions, so rapid taps cannot
 * start the refresh several times.
 */
package family.momo.com.family.information;

import android.view.View;

import family.momo.com.family.album.DebouncedClickListener;

/**
 * 设置option点击监听器
 */
class SettingOptionClickListener extends DebouncedClickListener {
    SettingOptionClickListener(Infomation_setting activity) {
        this.activity = activity;
    }
    final Infomation_setting activity;
    @Override
    protected void onDebouncedClick(View v) {
        activity.refreshPermissions();
    }
}
