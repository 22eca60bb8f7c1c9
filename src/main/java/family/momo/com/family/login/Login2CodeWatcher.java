/*
 * Enables Login2's next-step button as soon as the code field holds any text and greys it out
 * again once the field is empty.
 */
package family.momo.com.family.login;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;

import family.momo.com.family.R;

class Login2CodeWatcher implements TextWatcher {
    final Login2 login2;

    Login2CodeWatcher(Login2 login2) {
        this.login2 = login2;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int after) {
        // Only the length is checked, so a single character is enough for a green background,
        // white text and a clickable button. Clearing the field brings back the grey background,
        // the grey text and a button that can't be clicked.
        if (s.length() != 0) {
            Drawable drawable = login2.getResources().getDrawable(R.drawable.ripple_green);
            login2.nextStepButton.setTextColor(Color.parseColor("#ffffff"));
            login2.nextStepButton.setBackground(drawable);
            login2.nextStepButton.setClickable(true);
        } else {
            Drawable drawable = login2.getResources().getDrawable(R.drawable.ripple_grey);
            login2.nextStepButton.setTextColor(Color.parseColor("#7c7c7c"));
            login2.nextStepButton.setBackground(drawable);
            login2.nextStepButton.setClickable(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
