/*
 * On a click passed through DebouncedClickListener's onDebouncedClick, starts
 * Infomation_about_privicy from the Login activity this listener holds.
 */
package family.momo.com.family.login;

import android.content.Intent;
import android.view.View;

import family.momo.com.family.album.DebouncedClickListener;
import family.momo.com.family.information.Infomation_about_privicy;

class AgreementClickListener extends DebouncedClickListener {
    final Login login;

    AgreementClickListener(Login login) {
        this.login = login;
    }

    @Override
    protected void onDebouncedClick(View v) {
        Intent intent = new Intent(login, Infomation_about_privicy.class);
        // Type 0 here, while PrivacyClickListener starts the same activity with type 1; that
        // integer is the only difference between the two listeners.
        intent.putExtra("type", 0);
        login.startActivity(intent);
    }
}
