/*
 * Forwards an HTTP request's outcome to Login2's check handler as a message: what 1 on success,
 * what 0 on failure, with the response text as obj. The handler then processes it on its own
 * looper thread.
 */
package family.momo.com.family.login;

import android.os.Message;

import family.momo.com.family.util.http.HttpUtil;

class Login2CheckCallback implements HttpUtil.ResponseCallback {
    final Login2 login2;

    Login2CheckCallback(Login2 login2) {
        this.login2 = login2;
    }

    @Override
    public void onSuccess(String response) {
        Message msg = new Message();
        msg.what = 1;
        msg.obj = response;
        login2.checkHandler.sendMessage(msg);
    }

    @Override
    public void onFailure(String response) {
        Message msg = new Message();
        msg.what = 0;
        msg.obj = response;
        login2.checkHandler.sendMessage(msg);
    }
}
