/*
 * Closes the given Dialog_self when a click reaches onDebouncedClick of the DebouncedClickListener
 * base; the constructor only stores the two references it is handed.
 */
package family.momo.com.family.information;

import android.view.View;

import family.momo.com.family.DefinedViews.Dialog_self;
import family.momo.com.family.album.DebouncedClickListener;

class DismissClickListener extends DebouncedClickListener {

    final Infomation_managecircle manageCircle;
    final Dialog_self dialog;

    DismissClickListener(Infomation_managecircle manageCircle, Dialog_self dialog) {
        this.manageCircle = manageCircle;
       this.dialog = dialog;
    }

    @Override
    protected void onDebouncedClick(View view) {
        dialog.dismiss();
    }
}
