/*
 * Resets Setting's static time window to 08:00–24:00, refreshes its text, selects type 2 and shows
 * a reset-success toast.
 */
package family.momo.com.family.map;

import android.view.View;
import android.widget.Toast;

import family.momo.com.family.album.DebouncedClickListener;

class SettingResetListener extends DebouncedClickListener {
    final Setting setting;
    SettingResetListener(Setting setting)
    {
        super();
        this.setting = setting;
    }
    @Override
    protected void onDebouncedClick(View v) {
        // These static fields are written before refreshTimeText, so the text shows the new
        // window.
        Setting.startHour = 8;
        Setting.startMinute = 0;
        Setting.endHour = 24;
        Setting.endMinute = 0;
        setting.refreshTimeText();
        setting.selectType(2);
        // Cleared after selectType, and this listener shows its own toast.
        setting.showSuccessToast = false;
        Toast.makeText(setting, "重置成功", Toast.LENGTH_LONG).show();
    }
}
