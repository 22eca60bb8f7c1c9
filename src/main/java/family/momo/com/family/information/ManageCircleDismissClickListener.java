/*
 * Cancel button of a manage-circle dialog: a debounced tap closes the dialog without sending any
 * request.
 */
package family.momo.com.family.information;

import android.view.View;

import family.momo.com.family.DefinedViews.Dialog_self;
import family.momo.com.family.album.DebouncedClickListener;

/**
 * 管理圈圈取消监听器
 */
class ManageCircleDismissClickListener extends DebouncedClickListener {
    ManageCircleDismissClickListener(Infomation_managecircle activity, Dialog_self dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
    final Infomation_managecircle activity;
    final Dialog_self dialog;
    @Override
    protected void onDebouncedClick(View v) {
        // Only the dialog is dismissed; the activity and its circle state are left untouched.
        dialog.dismiss();
    }
}
