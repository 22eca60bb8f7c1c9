package family.momo.com.family.information;

import android.view.View;

import family.momo.com.family.DefinedViews.Dialog_self;
import family.momo.com.family.album.DebouncedClickListener;

/**
 * 管理圈圈移除监听器
 */
class ManageCircleRemoveClickListener extends DebouncedClickListener {
    ManageCircleRemoveClickListener(Infomation_managecircle activity, Dialog_self dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
    final Infomation_managecircle activity;
    final Dialog_self dialog;
    @Override
    protected void onDebouncedClick(View v) {
        // Dismisses the dialog after the dissolve request is sent for the current circle code.
        activity.requestCircleDetail(activity.circleCode);
        dialog.dismiss();
    }
}
