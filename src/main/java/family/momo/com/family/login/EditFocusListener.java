/*
 * When the phone field gains focus, shows the soft keyboard for it and switches the field to
 * left-aligned 20sp text; losing focus changes nothing.
 */
package family.momo.com.family.login;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class EditFocusListener implements View.OnFocusChangeListener {
    final Login login;
    EditFocusListener(Login login){
        this.login = login;
    }
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            InputMethodManager imm = (InputMethodManager) login.getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_IMPLICIT marks this as an implicit request, so the system may decline to show
            // the keyboard.
            imm.showSoftInput(login.phoneEdit, InputMethodManager.SHOW_IMPLICIT);
            login.phoneEdit.setFocusableInTouchMode(true);
            login.phoneEdit.setGravity(Gravity.LEFT);login.phoneEdit.setTextSize(20);
        }
    }
}
