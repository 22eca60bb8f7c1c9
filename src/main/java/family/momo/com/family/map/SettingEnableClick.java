/*
 * A click calls Setting.showTimePicker with true, the counterpart of SettingDisableClick, which
 * passes false.
 */
package family.momo.com.family.map;

import android.view.View;

import family.momo.com.family.album.DebouncedClickListener;

class SettingEnableClick extends DebouncedClickListener {
    final Setting setting;

    SettingEnableClick(Setting setting) {
        this.setting = setting;
    }

    @Override
    protected void onDebouncedClick(View v) {
        setting.showTimePicker(true);
    }
}
