/*
 * When the code input is complete, enables Login6's finish button, styles it green with white
 * text, and stores the entered code as randomCode.
 */
package family.momo.com.family.login;

import android.graphics.Color;

import family.momo.com.family.DefinedViews.VerificationCodeInput;
import family.momo.com.family.R;

class VerificationCompleteListener implements VerificationCodeInput.Listener {
    final Login6 login;
    VerificationCompleteListener(Login6 login) { this.login = login; }

    @Override
    public void onComplete(String content) {
        login.finishButton.setClickable(true);
        login.finishButton.setBackground(login.getResources().getDrawable(R.drawable.ripple_green));
        login.finishButton.setTextColor(Color.parseColor("#ffffff"));
        // Replaces the generated code; createCircle and CircleCreatedHandler read whichever value
        // is current when they run.
        login.randomCode = content;
    }
}
