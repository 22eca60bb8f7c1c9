/*
 * Submits circle creation from the password screen by calling createCircle with
 * APPAplication.userId and the screen's groupName and password, which
 * VerificationCodeCompleteListener fills in once the code input is complete.
 */
package family.momo.com.family.information;

import android.view.View;

import family.momo.com.family.APPAplication;
import family.momo.com.family.album.DebouncedClickListener;

class NewPasswordSubmitClickListener extends DebouncedClickListener {
   final Infomation_newcircle_password passwordActivity;

   NewPasswordSubmitClickListener(final Infomation_newcircle_password passwordActivity) {
       this.passwordActivity = passwordActivity;
   }

   @Override
   protected void onDebouncedClick(final View v) {
       this.passwordActivity.createCircle(APPAplication.userId, this.passwordActivity.groupName, this.passwordActivity.password);
   }
}
