package family.momo.com.family.album;

import android.content.DialogInterface;

import family.momo.com.family.DefinedViews.Dialog_self;
import family.momo.com.family.R;

/** 对话框取消时恢复图标样式 */
class DialogCancelListener implements DialogInterface.OnCancelListener {
    final PreviewActivity activity;
    final Dialog_self dialog;
    DialogCancelListener(PreviewActivity activity, Dialog_self dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
    /**
     * Runs when the dialog is cancelled rather than confirmed, and sets the menu icon back to the
     * black delete drawable.
     */
    @Override
    public void onCancel(DialogInterface dialogInterface) {
        dialog.dismiss();
        activity.menuImage.setImageResource(R.drawable.delete_black);
    }
}
