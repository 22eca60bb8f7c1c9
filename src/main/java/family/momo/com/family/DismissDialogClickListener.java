/*
 * A debounced click handler that only dismisses the Dialog_self it was built with. It is used for
 * dialogs from MainActivity's menu listener, because a Dialog_self button never closes its dialog
 * on its own.
 */
package family.momo.com.family;

import android.view.View;

import family.momo.com.family.DefinedViews.Dialog_self;
import family.momo.com.family.album.DebouncedClickListener;

class DismissDialogClickListener extends DebouncedClickListener {
    final MainActivity.MenuClickListener owner;
    final Dialog_self dialog;

    DismissDialogClickListener(MainActivity.MenuClickListener owner, Dialog_self dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    protected void onDebouncedClick(View v) {
        dialog.dismiss();
    }
}
