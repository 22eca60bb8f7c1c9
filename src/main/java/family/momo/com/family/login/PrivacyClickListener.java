/*
 * Opens Infomation_about_privicy from the Login activity on a click passed through
 * onDebouncedClick.
 */
package family.momo.com.family.login;

import android.content.Intent;
import android.view.View;

import family.momo.com.family.album.DebouncedClickListener;
import family.momo.com.family.information.Infomation_about_privicy;

class PrivacyClickListener extends DebouncedClickListener {
    final Login login;

    PrivacyClickListener(Login login) {
        this.login = login;
    }

    @Override
    protected void onDebouncedClick(View v) {
        Intent intent = new Intent(login, Infomation_about_privicy.class);
        // Type 1 here and 0 in AgreementClickListener; that integer is the only difference between
        // the two listeners.
        intent.putExtra("type", 1);
        login.startActivity(intent);
    }
}
