/*
 * Styles Login's phone field by its content and allows the next step only for a full-length
 * number. An empty field is shown centred at text size 16, and typed text is left-aligned at size
 * 20. The text-change callback does the gating and styling, while the before-change callback only
 * resets the style when the old text is empty.
 */
package family.momo.com.family.login;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;

import family.momo.com.family.R;

/**
 * Restyles the phone field and, at exactly 11 characters, enables the next button and stores the
 * number in Login.phone; at any other length the button is disabled and Login.phone emptied.
 */
class LoginPhoneWatcher implements TextWatcher {
    final Login login;

    LoginPhoneWatcher(Login login) {
        this.login = login;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // The text passed here is the one before the edit, so this applies the centred, smaller
        // style just as typing into an empty field begins.
        if (s.length() == 0) {
            login.phoneEdit.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            login.phoneEdit.setTextSize(16);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only the length is checked, so any 11 characters count. Typing the eleventh digit stores
        // the number, while a twelfth character or deleting back to ten clears it again.
        if (s.length() == 11) {
            Drawable drawable = login.getResources().getDrawable(R.drawable.ripple_green);
            login.phone = s.toString();
            login.phoneEdit.setGravity(Gravity.LEFT);
            login.phoneEdit.setTextSize(20);
            login.nextStepButton.setTextColor(Color.parseColor("#ffffff"));
            login.nextStepButton.setBackground(drawable);
            login.nextStepButton.setClickable(true);
            // toggleSoftInput switches the keyboard's current visibility when the number becomes
            // complete; it does not only hide it.
            InputMethodManager imm =
                (InputMethodManager) login.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
        } else {
            if (s.length() != 0) {
                // Partial input keeps the left-aligned, larger style. Only an empty field goes
                // back to the centred, smaller one.
                login.phoneEdit.setFocusableInTouchMode(true);
                login.phoneEdit.setGravity(Gravity.LEFT);
                login.phoneEdit.setTextSize(20);
            } else {
                login.phoneEdit.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                login.phoneEdit.setTextSize(16);
            }
            // Any other length is no complete number: the button greys out again.
            login.phone = "";
            Drawable drawable = login.getResources().getDrawable(R.drawable.ripple_grey);
            login.nextStepButton.setTextColor(Color.parseColor("#7c7c7c"));
            login.nextStepButton.setBackground(drawable);
            login.nextStepButton.setClickable(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
