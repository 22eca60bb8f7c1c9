/*
 * Dismisses the Dialog_self when Android reports the dialog as cancelled. A cancel therefore ends
 * with the same dismiss call that the explicit close listeners make.
 */
package family.momo.com.family.album;

import android.content.DialogInterface;

import family.momo.com.family.DefinedViews.Dialog_self;

/** 对话框取消时关闭对话框 */
class DialogCancelListener implements DialogInterface.OnCancelListener {
    final PreviewActivity activity;
    final Dialog_self dialog;
    DialogCancelListener(PreviewActivity activity, Dialog_self dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
    /**
     * Runs when the dialog is cancelled rather than confirmed.
     */
    @Override
    public void onCancel(DialogInterface dialogInterface) {
        dialog.dismiss();
    }
}
