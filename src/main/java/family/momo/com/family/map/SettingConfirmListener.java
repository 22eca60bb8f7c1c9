/*
 * Confirm button of the dialog that clears positions. It asks Setting, reached through the click
 * handler, to clear positions for the pending user, the current user and the circle, then closes
 * the dialog.
 */
package family.momo.com.family.map;

import android.view.View;

import family.momo.com.family.APPAplication;
import family.momo.com.family.DefinedViews.Dialog_self;
import family.momo.com.family.album.DebouncedClickListener;

class SettingConfirmListener extends DebouncedClickListener {

    final Dialog_self clearDialog;
    final SettingClearPositionClick clearPositionClick;
    SettingConfirmListener(SettingClearPositionClick settingclearpositionclick, Dialog_self dialog_self)
    {
        super();
        clearPositionClick = settingclearpositionclick;
        clearDialog = dialog_self;
    }
    @Override
    protected void onDebouncedClick(View v) {
        // The ids are read from APPAplication's static fields at click time, so they reflect
        // whatever values are set at that moment.
        clearPositionClick.setting.clearPositions(APPAplication.pendingUserId, APPAplication.userId, APPAplication.circleId);
        clearDialog.dismiss();
    }
}
