/*
 * Drives the Login screen from two message codes. Code 0 reveals the phone input. Code 1 decides
 * where the user goes next: straight to MainActivity, to Login2Pass, or into a login request.
 */
package family.momo.com.family.login;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import family.momo.com.family.APPAplication;
import family.momo.com.family.MainActivity;
import family.momo.com.family.util.http.GpsUtil;

class LoginHandler extends Handler {
    final Login login;
    LoginHandler(Login login){
        this.login = login;
    }

    @Override
    public void handleMessage(Message msg) {
        if(msg.what == 0){
            login.startUpLayout.setVisibility(View.GONE);
            // The keyboard is requested with no flags once the startup layout is gone.
            InputMethodManager imm = (InputMethodManager) login.phoneEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(login.phoneEdit,0);
        }else if(msg.what == 1){

            // With GPS off, opens MainActivity and finishes Login without any login request.
            if(!GpsUtil.isGpsEnabled(login)){
                Intent intent = new Intent(login, MainActivity.class);

                login.startActivity(intent);
                login.finish();
                return;
            }

            // A match for this fixed number goes to Login2Pass and leaves Login open.
            if(APPAplication.pendingUserId.equals("18888888888")){
                Intent intent = new Intent(login, Login2Pass.class);

                login.startActivity(intent);
                return;
            }

            // Errors reach LoginFallbackListener, which falls back to Login2.
            APPAplication.requestLogin(true, false,new LoginFallbackListener(this),false);

        }
    }
}
