/*
 * Asks for confirmation before clearing the user's position in this circle. A click builds a
 * Dialog_self over the Setting and sets its message. It then gives the confirm and cancel buttons
 * listeners that receive this handler and the dialog.
 */
package family.momo.com.family.map;

import android.view.View;

import family.momo.com.family.DefinedViews.Dialog_self;
import family.momo.com.family.album.DebouncedClickListener;

class SettingClearPositionClick extends DebouncedClickListener {
    final Setting setting;

    SettingClearPositionClick(Setting setting) {
        this.setting = setting;
    }

    @Override
    protected void onDebouncedClick(View v) {
        Dialog_self dialog = new Dialog_self(setting);
        dialog.setMsg("确定要清除您在该圈中的位置吗？\n（不可逆转哦）");
        dialog.setOpListener("确定", new SettingConfirmListener(this, dialog));
        dialog.setNeListener("取消", new SettingCancelListener(this, dialog));
        dialog.show();
    }
}
