/*
 * Opens the system wireless settings from the settings screen on a debounced tap.
 */
package family.momo.com.family.information;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import family.momo.com.family.album.DebouncedClickListener;

/**
 * 设置空点击监听器
 */
class SettingEmptyClickListener extends DebouncedClickListener {
    SettingEmptyClickListener(Infomation_setting activity) {
        this.activity = activity;
    }
    final Infomation_setting activity;
    /**
     * The network row opens the system's wireless settings.
     */
    @Override
    protected void onDebouncedClick(View v) {
        // The intent is started from the activity's own context, so it is placed in the current
        // task and needs no new-task flag.
        activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    }
}
