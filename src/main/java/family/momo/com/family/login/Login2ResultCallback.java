/*
 * Forwards an HTTP request's outcome to Login2's result handler as a message: what 1 on success,
 * what 0 on failure, with the response text as obj. The handler then processes it on its own
 * looper thread.
 */
package family.momo.com.family.login;

import android.os.Message;

import family.momo.com.family.util.http.HttpUtil;

class Login2ResultCallback implements HttpUtil.ResponseCallback {
    final Login2 login2;

    Login2ResultCallback(Login2 login2) {
        this.login2 = login2;
    }

    @Override
    public void onSuccess(String response) {
        Message msg = new Message();
        msg.obj = response;
        msg.what = 1;
        login2.resultHandler.sendMessage(msg);
    }

    @Override
    public void onFailure(String response) {
        Message msg = new Message();
        msg.obj = response;
        msg.what = 0;
        login2.resultHandler.sendMessage(msg);
    }
}
