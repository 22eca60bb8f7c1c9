/*
 * Confirm button of the manage-circle dialog. A debounced click calls requestCircleJoin with the
 * pending user id, the activity's user id and its circle code, then dismisses the dialog.
 */
package family.momo.com.family.information;

import android.view.View;

import family.momo.com.family.APPAplication;
import family.momo.com.family.DefinedViews.Dialog_self;
import family.momo.com.family.album.DebouncedClickListener;

class ManageCircleConfirmListener extends DebouncedClickListener {

    final Infomation_managecircle activity;
    final Dialog_self dialog;

    ManageCircleConfirmListener(Infomation_managecircle activity, Dialog_self dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    protected void onDebouncedClick(View v) {
        activity.requestCircleJoin(APPAplication.pendingUserId, activity.userId, activity.circleCode);
        dialog.dismiss();
    }
}
