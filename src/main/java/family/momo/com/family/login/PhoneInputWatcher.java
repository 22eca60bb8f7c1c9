/*
 * Enables Login5's finish button once the watched text has at least two characters and disables it
 * below that. Enabled means a green ripple background with white text; disabled means a grey
 * ripple background with grey text. Only onTextChanged does anything; the other two TextWatcher
 * hooks are empty.
 */
package family.momo.com.family.login;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;

import family.momo.com.family.R;

class PhoneInputWatcher implements TextWatcher {

    final Login5 activity;

    PhoneInputWatcher(Login5 activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // s is the whole current text, so typing "a" keeps the button disabled, "ab" enables it,
        // and deleting back to "a" disables it again.
        if (s.length() >= 2) {
            Drawable background = activity.getResources().getDrawable(R.drawable.ripple_green);
            activity.finishButton.setTextColor(Color.parseColor("#ffffff"));
            activity.finishButton.setBackground(background);
            activity.finishButton.setClickable(true);
        } else {
            Drawable background = activity.getResources().getDrawable(R.drawable.ripple_grey);
            activity.finishButton.setTextColor(Color.parseColor("#7c7c7c"));
            activity.finishButton.setBackground(background);
            activity.finishButton.setClickable(false);
        }
    }
}
