/*
 * Confirm button of a my-circle dialog: it calls loadCircle with APPAplication.pendingUserId and
 * the screen's currentUserId and circleId, then dismisses the dialog.
 */
package family.momo.com.family.information;

import android.view.View;

import family.momo.com.family.APPAplication;
import family.momo.com.family.DefinedViews.Dialog_self;
import family.momo.com.family.album.DebouncedClickListener;

class ExitConfirmClickListener extends DebouncedClickListener {
   final Infomation_mycircle myCircleActivity;
   final Dialog_self dialog;

   ExitConfirmClickListener(
           final Infomation_mycircle myCircleActivity,
           final Dialog_self dialog
   ) {
       this.myCircleActivity = myCircleActivity;
       this.dialog = dialog;
   }

   @Override
   protected void onDebouncedClick(final View v) {
       this.myCircleActivity.loadCircle(APPAplication.pendingUserId, this.myCircleActivity.currentUserId, this.myCircleActivity.circleId);
      // Dismissal runs as soon as loadCircle returns, so the dialog closes whatever the outcome of
      // the request turns out to be.
      this.dialog.dismiss();
   }
}
