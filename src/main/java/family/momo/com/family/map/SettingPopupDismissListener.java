/*
 * Whenever the popup closes, by any path, this clears pickerInitialized and sets the window alpha
 * back to 1, which is fully opaque.
 */
package family.momo.com.family.map;

import android.widget.PopupWindow;

class SettingPopupDismissListener implements PopupWindow.OnDismissListener {
    final Setting setting;

    SettingPopupDismissListener(Setting setting) {
        this.setting = setting;
    }

    @Override
    public void onDismiss() {
        setting.pickerInitialized = false;
        setting.setWindowAlpha(setting, 1);
    }
}
