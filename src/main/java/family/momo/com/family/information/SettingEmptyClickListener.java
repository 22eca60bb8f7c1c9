package family.momo.com.family.information;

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
     * Empty body; attaching it still makes the view clickable, so taps stop there.
     */
    @Override
    protected void onDebouncedClick(View v) {
    }
}
