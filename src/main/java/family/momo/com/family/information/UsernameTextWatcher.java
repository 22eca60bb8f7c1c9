/*
 * Keeps the user-name screen's finish button in step with the text: onTextChanged enables it with
 * a green ripple and white text once there are two or more characters, and makes it grey and
 * unclickable below that.
 */
package family.momo.com.family.information;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

import family.momo.com.family.R;

class UsernameTextWatcher implements TextWatcher {

    final Infomation_person_modify_username activity;

    UsernameTextWatcher(Infomation_person_modify_username activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every change, including deletions: "a" disables the button, "ab" enables it, and
        // deleting back to one character disables it again.
        if (s.length() >= 2) {
            Drawable drawable= activity.getResources().getDrawable(R.drawable.ripple_green);
            activity.finishButton.setTextColor(Color.parseColor("#ffffff"));
            activity.finishButton.setBackground(drawable);
            activity.finishButton.setClickable(true);
        } else {
            Drawable drawable= activity.getResources().getDrawable(R.drawable.ripple_grey);
            activity.finishButton.setTextColor(Color.parseColor("#7c7c7c"));
            activity.finishButton.setBackground(drawable);
            activity.finishButton.setClickable(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
