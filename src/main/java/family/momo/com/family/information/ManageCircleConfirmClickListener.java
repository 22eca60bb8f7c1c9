/*
 * Confirm button of a manage-circle dialog: it sends a circle entry request and then closes the
 * dialog.
 */
package family.momo.com.family.information;

import android.view.View;

import family.momo.com.family.APPAplication;
import family.momo.com.family.DefinedViews.Dialog_self;
import family.momo.com.family.album.DebouncedClickListener;

/**
 * 管理圈圈确认点击监听器
 */
class ManageCircleConfirmClickListener extends DebouncedClickListener {
    ManageCircleConfirmClickListener(Infomation_managecircle activity, Dialog_self dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
    final Infomation_managecircle activity;
    final Dialog_self dialog;
    @Override
    protected void onDebouncedClick(View v) {
        // The phone number comes from the app-wide pendingUserId, while userId and circleCode are
        // read from the activity at tap time, so they must be set before the tap.
        String phoneNumber = APPAplication.pendingUserId;
        activity.requestCircleEntry(phoneNumber, activity.userId, activity.circleCode);
        dialog.dismiss();
    }
}
