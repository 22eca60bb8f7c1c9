/*
 * Click handler that dismisses the Dialog_self it was built with and does nothing else, so
 * pressing it closes the dialog while the my-circle screen's data stays as it was.
 */
package family.momo.com.family.information;

import android.view.View;

import family.momo.com.family.DefinedViews.Dialog_self;
import family.momo.com.family.album.DebouncedClickListener;

class DismissDialogClickListener extends DebouncedClickListener {
   final Infomation_mycircle myCircleActivity;
   final Dialog_self dialog;

   DismissDialogClickListener(
           final Infomation_mycircle myCircleActivity,
           final Dialog_self dialog
   ) {
       this.myCircleActivity = myCircleActivity;
       this.dialog = dialog;
   }

   @Override
   protected void onDebouncedClick(final View v) {
      this.dialog.dismiss();
   }
}
