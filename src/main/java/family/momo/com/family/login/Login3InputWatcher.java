/*
 * Enables Login3's next button only while the watched field holds at least two characters, and
 * greys it out otherwise.
 */
package family.momo.com.family.login;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;

import family.momo.com.family.R;

class Login3InputWatcher implements TextWatcher {
    final Login3 login3;

    Login3InputWatcher(Login3 login3) {
        this.login3 = login3;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // For example, typing one character leaves the button grey and unclickable. A second
        // character makes it green with white text and clickable, and deleting back to one greys
        // it again.
        if (s.length() >= 2) {
            Drawable drawable = login3.getResources().getDrawable(R.drawable.ripple_green);
            login3.nextButton.setTextColor(Color.parseColor("#ffffff"));
            login3.nextButton.setBackground(drawable);
            login3.nextButton.setClickable(true);
        } else {
            Drawable drawable = login3.getResources().getDrawable(R.drawable.ripple_grey);
            login3.nextButton.setTextColor(Color.parseColor("#7c7c7c"));
            login3.nextButton.setBackground(drawable);
            login3.nextButton.setClickable(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
