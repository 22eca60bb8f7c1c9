/*
 * A click dismisses the picker popup, then has Setting redraw its time text from the stored start
 * and end values. Finally it sets showSuccessToast.
 */
package family.momo.com.family.map;

import android.view.View;
import android.widget.PopupWindow;

import family.momo.com.family.album.DebouncedClickListener;

class SettingPopupConfirmClick extends DebouncedClickListener {
    final Setting setting;
    final PopupWindow popup;

    SettingPopupConfirmClick(Setting setting, PopupWindow popup) {
        this.setting = setting;
        this.popup = popup;
    }

    @Override
    protected void onDebouncedClick(View v) {
        popup.dismiss();
        setting.refreshTimeText();
        setting.showSuccessToast = true;
    }
}
