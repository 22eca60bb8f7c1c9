/*
 * Enables Login2Pass's next-step button whenever the password field is not empty and greys it out
 * otherwise.
 */
package family.momo.com.family.login;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;

import family.momo.com.family.R;

class PassPasswordWatcher implements TextWatcher {
    final Login2Pass pass;

    PassPasswordWatcher(Login2Pass pass) {
        this.pass = pass;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // One character is enough for a green background, white text and a clickable button. An
        // empty field brings back the grey style and a button that can't be clicked.
        if (s.length() != 0) {
            Drawable drawable = pass.getResources().getDrawable(R.drawable.ripple_green);
            pass.nextStepButton.setTextColor(Color.parseColor("#ffffff"));
            pass.nextStepButton.setBackground(drawable);
            pass.nextStepButton.setClickable(true);
        } else {
            Drawable drawable = pass.getResources().getDrawable(R.drawable.ripple_grey);
            pass.nextStepButton.setTextColor(Color.parseColor("#7c7c7c"));
            pass.nextStepButton.setBackground(drawable);
            pass.nextStepButton.setClickable(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
