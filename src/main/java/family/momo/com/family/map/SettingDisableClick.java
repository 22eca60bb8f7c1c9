/*
 * A click calls Setting.showTimePicker with false, the counterpart of SettingEnableClick, which
 * passes true.
 */
package family.momo.com.family.map;

import android.view.View;

import family.momo.com.family.album.DebouncedClickListener;

class SettingDisableClick extends DebouncedClickListener {
    final Setting setting;

    SettingDisableClick(Setting setting) {
        this.setting = setting;
    }

    @Override
    protected void onDebouncedClick(View v) {
        setting.showTimePicker(false);
    }
}
