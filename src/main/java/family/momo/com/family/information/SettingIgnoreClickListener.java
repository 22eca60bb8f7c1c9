package family.momo.com.family.information;

import android.view.View;

import family.momo.com.family.album.DebouncedClickListener;

/**
 * 设置忽视点击监听器
 */
class SettingIgnoreClickListener extends DebouncedClickListener {
    SettingIgnoreClickListener(Infomation_setting activity) {
        this.activity = activity;
    }
    final Infomation_setting activity;
    @Override
    protected void onDebouncedClick(View v) {
    }
}
