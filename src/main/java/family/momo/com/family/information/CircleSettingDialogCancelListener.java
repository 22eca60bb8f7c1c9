/*
 * Closes the circle settings dialog it was built with when that dialog is cancelled, for example
 * by the back key.
 */
package family.momo.com.family.information;

import android.content.DialogInterface;

import family.momo.com.family.DefinedViews.Dialog_self;

/**
 * 圈圈设置对话框取消
 */
class CircleSettingDialogCancelListener implements DialogInterface.OnCancelListener {
    CircleSettingDialogCancelListener(Infomation_managecircle activity, Dialog_self dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
    final Infomation_managecircle activity;
    final Dialog_self dialog;
    @Override
    public void onCancel(DialogInterface dialog) {
        // Dismisses the stored Dialog_self field, not the DialogInterface argument that shadows
        // its name.
        this.dialog.dismiss();
    }
}
