package family.momo.com.family.information;

import android.view.View;

import family.momo.com.family.album.DebouncedClickListener;
import family.momo.com.family.util.SettingsUtil;

/**
 * 设置忽视点击监听器
 */
class SettingIgnoreClickListener extends DebouncedClickListener {
    SettingIgnoreClickListener(Infomation_setting activity) {
        this.activity = activity;
    }
    final Infomation_setting activity;
    /**
     * The location row opens the app's system settings, where its location access is allowed.
     */
    @Override
    protected void onDebouncedClick(View v) {
        activity.startActivity(SettingsUtil.getSettingsIntent(activity));
    }
}
