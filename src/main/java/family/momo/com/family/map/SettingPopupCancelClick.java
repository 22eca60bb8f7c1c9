/*
 * A click only dismisses the held popup. Unlike SettingPopupConfirmClick, it neither refreshes the
 * time text nor sets showSuccessToast, and values the pickers already stored stay as they are.
 */
package family.momo.com.family.map;

import android.view.View;
import android.widget.PopupWindow;

import family.momo.com.family.album.DebouncedClickListener;

class SettingPopupCancelClick extends DebouncedClickListener {
    final Setting setting;
    final PopupWindow popup;

    SettingPopupCancelClick(Setting setting, PopupWindow popup) {
        this.setting = setting;
        this.popup = popup;
    }

    @Override
    protected void onDebouncedClick(View v) {
        popup.dismiss();
    }
}
