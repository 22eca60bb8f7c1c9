/*
 * Runs when Login4's invite-code input is complete. While no password has been entered it moves
 * focus to the password input; otherwise it enables the next button. In both cases it then stores
 * the code with its leading zeros removed.
 */
package family.momo.com.family.login;

import android.graphics.Color;

import family.momo.com.family.DefinedViews.VerificationCodeInput;
import family.momo.com.family.R;

class Login4CodeListener implements VerificationCodeInput.Listener {
    final Login4 login4;

    Login4CodeListener(Login4 login4) {
        this.login4 = login4;
    }

    @Override
    public void onComplete(String content) {
        if (login4.password.equals("")) {
            login4.passwordInput.requestFocus();
        } else {
            login4.nextButton.setClickable(true);
            login4.nextButton.setBackground(login4.getResources().getDrawable(R.drawable.ripple_green));
            login4.nextButton.setTextColor(Color.parseColor("#ffffff"));
        }
        // Removes each leading zero in turn, so "0042" becomes "42" and "000" becomes an empty
        // string.
        while (content.indexOf("0") == 0) {
            content = content.substring(content.indexOf("0") + 1);
        }
        login4.inviteCode = content;
    }
}
