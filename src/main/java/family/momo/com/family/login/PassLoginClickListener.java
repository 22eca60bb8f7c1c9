/*
 * Debounced click on the password screen's next button: it submits the password field's text for
 * login, then disables the button until other code re-enables it.
 */
package family.momo.com.family.login;

import android.view.View;

import family.momo.com.family.album.DebouncedClickListener;

class PassLoginClickListener extends DebouncedClickListener {
    final Login2Pass pass;

    PassLoginClickListener(Login2Pass pass) {
        this.pass = pass;
    }

    @Override
    protected void onDebouncedClick(View v) {
        pass.loginWithPassword(pass.passwordEdit.getText().toString());
        pass.nextStepButton.setClickable(false);
    }
}
