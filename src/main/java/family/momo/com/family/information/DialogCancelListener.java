/*
 * Dismisses the stored Dialog_self when a dialog is cancelled, for example by the back key; it
 * acts on the reference given to its constructor, not on the DialogInterface argument it receives.
 */
package family.momo.com.family.information;

import android.content.DialogInterface;

import family.momo.com.family.DefinedViews.Dialog_self;

   class DialogCancelListener implements DialogInterface.OnCancelListener{
   final Infomation_mycircle myCircleActivity;
   final Dialog_self dialog;

   DialogCancelListener(
           final Infomation_mycircle myCircleActivity,
           final Dialog_self dialog
   ) {
       this.myCircleActivity = myCircleActivity;
       this.dialog = dialog;
   }

   @Override
   public void onCancel(final DialogInterface dialog) {
      this.dialog.dismiss();
   }
}
