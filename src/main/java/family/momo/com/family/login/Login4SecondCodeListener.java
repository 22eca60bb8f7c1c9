/*
 * Runs when Login4's password input is complete. While the invite code is empty it moves focus to
 * the invite-code input; otherwise it enables the next button. In both cases it then stores the
 * entered content as the password.
 */
package family.momo.com.family.login;

import android.graphics.Color;

import family.momo.com.family.DefinedViews.VerificationCodeInput;
import family.momo.com.family.R;

class Login4SecondCodeListener implements VerificationCodeInput.Listener {
    final Login4 login4;

    Login4SecondCodeListener(Login4 login4) {
        this.login4 = login4;
    }

    @Override
    public void onComplete(String content) {
        if (login4.inviteCode.equals("")) {
            login4.inviteCodeInput.requestFocus();
        } else {
            login4.nextButton.setClickable(true);
            login4.nextButton.setBackground(login4.getResources().getDrawable(R.drawable.ripple_green));
            login4.nextButton.setTextColor(Color.parseColor("#ffffff"));
        }
        // The password is stored after the check, so the button depends only on whether the invite
        // code has been filled in.
        login4.password = content;
    }
}
