/*
 * Called when the verification code input reports completion: it makes the password screen's
 * finish button clickable and green with white text, and stores the entered content as the
 * password that NewPasswordSubmitClickListener later submits.
 */
package family.momo.com.family.information;

import android.graphics.Color;

import family.momo.com.family.DefinedViews.VerificationCodeInput;
import family.momo.com.family.R;

class VerificationCodeCompleteListener implements VerificationCodeInput.Listener {
   final Infomation_newcircle_password passwordActivity;

   VerificationCodeCompleteListener(final Infomation_newcircle_password passwordActivity) {
       this.passwordActivity = passwordActivity;
   }

    @Override
    public void onComplete(String content) {
       this.passwordActivity.finishButton.setClickable(true);
       this.passwordActivity.finishButton.setBackground(this.passwordActivity.getResources().getDrawable(R.drawable.ripple_green));
       this.passwordActivity.finishButton.setTextColor(Color.parseColor("#ffffff"));
        this.passwordActivity.password = content;
    }
}
