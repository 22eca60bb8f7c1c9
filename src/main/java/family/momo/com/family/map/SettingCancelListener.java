/*
 * Cancel button of the dialog that clears positions. It only dismisses the dialog and requests no
 * clearing.
 */
package family.momo.com.family.map;

import android.view.View;

import family.momo.com.family.DefinedViews.Dialog_self;
import family.momo.com.family.album.DebouncedClickListener;

class SettingCancelListener extends DebouncedClickListener {

    final Dialog_self clearDialog;
    final SettingClearPositionClick clearPositionClick;

    SettingCancelListener(SettingClearPositionClick settingclearpositionclick, Dialog_self dialog_self)
    {
        super();
        clearPositionClick = settingclearpositionclick;
        clearDialog = dialog_self;
    }
    @Override
    protected void onDebouncedClick(View v) {
        clearDialog.dismiss();
    }
}
