package family.momo.com.family;

import android.view.View;

import family.momo.com.family.DefinedViews.Dialog_self;
import family.momo.com.family.album.DebouncedClickListener;

/**
 * "Log in again" in the relogin dialog: signs this device in anew and reconnects the socket,
 * which signs the other device out.
 */
class LogoutClickListener extends DebouncedClickListener {
    final Dialog_self dialog;

    LogoutClickListener(Dialog_self dialog) {
        this.dialog = dialog;
    }

    @Override
    protected void onDebouncedClick(View v) {
        dialog.dismiss();
        MainActivity.initImClient();
        APPAplication.requestLogin(false, true, null, true);
    }
}
