/*
 * Closes a manage-circle dialog on a debounced tap, without sending any request.
 */
package family.momo.com.family.information;

import android.view.View;

import family.momo.com.family.DefinedViews.Dialog_self;
import family.momo.com.family.album.DebouncedClickListener;

/**
 * 管理圈圈关闭监听器
 */
class ManageCircleCloseClickListener extends DebouncedClickListener {
    ManageCircleCloseClickListener(Infomation_managecircle activity, Dialog_self dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
    final Infomation_managecircle activity;
    final Dialog_self dialog;
    @Override
    protected void onDebouncedClick(View v) {
        // Only the dialog is dismissed; the activity stays open and its fields such as circleCode
        // are left as they were.
        dialog.dismiss();
    }
}
