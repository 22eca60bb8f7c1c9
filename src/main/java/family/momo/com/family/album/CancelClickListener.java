/*
 * Dismisses the given Dialog_self when the view it is attached to is clicked, through the base
 * listener's onDebouncedClick hook; nothing else on the preview screen changes.
 */
package family.momo.com.family.album;

import android.view.View;

import family.momo.com.family.DefinedViews.Dialog_self;

/** 点击取消操作的监听 */
class CancelClickListener extends DebouncedClickListener {
    final PreviewActivity activity;
    final Dialog_self dialog;
    CancelClickListener(PreviewActivity activity, Dialog_self dialog) {
        super();
        this.activity = activity;
        this.dialog = dialog;
    }
    @Override
    protected void onDebouncedClick(View v) {
        dialog.dismiss();
    }
}
