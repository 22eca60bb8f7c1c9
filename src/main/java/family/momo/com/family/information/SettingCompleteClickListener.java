/*
 * Completion button of the auto-start dialog; it only dismisses the dialog, and keeps a reference
 * to the listener that built that dialog.
 */
package family.momo.com.family.information;

import android.view.View;

import family.momo.com.family.DefinedViews.Dialog_self;
import family.momo.com.family.album.DebouncedClickListener;

/**
 * 设置完成点击监听器
 */
class SettingCompleteClickListener extends DebouncedClickListener {
    SettingCompleteClickListener(SettingAutoStartDialogClickListener owner, Dialog_self dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }
    final SettingAutoStartDialogClickListener owner;
    final Dialog_self dialog;
    @Override
    protected void onDebouncedClick(View v) {
        dialog.dismiss();
    }
}
