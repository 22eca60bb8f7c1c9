/*
 * Handles the result of the login request made by LoginHandler. An error opens Login2 and hides
 * the startup layout on the main thread; success does nothing here.
 */
package family.momo.com.family.login;

import android.content.Intent;

import family.momo.com.family.APPAplication;

class LoginFallbackListener implements APPAplication.ResultCallback {

    final LoginHandler handler;

    LoginFallbackListener(LoginHandler handler){
        this.handler = handler;
    }

    @Override
    public void onError(int code, String msg) {
        Intent intent = new Intent(handler.login, Login2.class);
        handler.login.startActivity(intent);
        handler.login.runOnUiThread(new HideViewRunnable(this));
    }

    @Override
    public void onSuccess() {

    }
}
