/*
 * When the verification-code input reports a complete code, enables the finish button, restyles it
 * with the green ripple background and white text, and stores the code where the submit click
 * reads it.
 */
package family.momo.com.family.information;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import family.momo.com.family.DefinedViews.VerificationCodeInput;
import family.momo.com.family.R;

class ModifyPasswordCodeListener implements VerificationCodeInput.Listener {

    final Infomation_cirlce_modify_password activity;

    ModifyPasswordCodeListener(Infomation_cirlce_modify_password activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(String code) {
        activity.finishButton.setClickable(true);
        Drawable background = activity.getResources().getDrawable(R.drawable.ripple_green);
        activity.finishButton.setBackground(background);
        activity.finishButton.setTextColor(Color.parseColor("#ffffff"));
        // ModifyPasswordSubmitClickListener passes this field to changePassword, so the most
        // recently completed code is the one sent.
        activity.password = code;
    }
}
