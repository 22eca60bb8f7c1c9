/*
 * Runs when the password input is complete. If no circle id is stored yet, focus returns to the
 * invite code; otherwise the next button becomes clickable and turns green. The password is stored
 * in either case.
 */
package family.momo.com.family.information;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import family.momo.com.family.DefinedViews.VerificationCodeInput;
import family.momo.com.family.R;

class JoinCodeSecondListener implements VerificationCodeInput.Listener {

    final Infomation_joincircle activity;

    JoinCodeSecondListener(Infomation_joincircle activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(String content) {
        // An all-zero invite code leaves the circle id empty, so it also takes this branch.
        if (activity.circleId.equals("")) {
            activity.inviteCodeInput.requestFocus();
        } else {
            activity.nextButton.setClickable(true);
            Drawable drawable = activity.getResources().getDrawable(R.drawable.ripple_green);
            activity.nextButton.setBackground(drawable);
            activity.nextButton.setTextColor(Color.parseColor("#ffffff"));
        }
        activity.password = content;
    }
}
