/*
 * Click listener for a join-circle prompt dialog. A debounced click dismisses the dialog it was
 * built with and takes no other action on the join flow or the activity.
 */
package family.momo.com.family.information;

import android.view.View;

import family.momo.com.family.DefinedViews.Dialog_self;
import family.momo.com.family.album.DebouncedClickListener;

class DialogDismissListener extends DebouncedClickListener {

    final Infomation_joincircle.JoinHandler joinHandler;
    final Dialog_self dialog;

    DialogDismissListener(Infomation_joincircle.JoinHandler joinHandler, Dialog_self dialog) {
        this.joinHandler = joinHandler;
        this.dialog = dialog;
    }

    @Override
    protected void onDebouncedClick(View v) {
        dialog.dismiss();
    }
}
