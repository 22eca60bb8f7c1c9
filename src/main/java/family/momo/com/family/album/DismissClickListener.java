/*
 * Dismisses the given Dialog_self when the attached view is clicked, through the base listener's
 * onDebouncedClick hook. This is the same action that CancelClickListener performs.
 */
package family.momo.com.family.album;

import android.view.View;

import family.momo.com.family.DefinedViews.Dialog_self;

class DismissClickListener extends DebouncedClickListener {
    final PreviewActivity activity;
    final Dialog_self dialog;
    DismissClickListener(PreviewActivity activity, Dialog_self dialog) {
        super();
        this.activity = activity;
        this.dialog = dialog;
    }
    @Override
    protected void onDebouncedClick(View v) {
        dialog.dismiss();
    }
}
