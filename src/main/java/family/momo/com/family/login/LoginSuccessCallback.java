/*
 * Passes the login HTTP result to Login4's userIdHandler: success sends what=1 with the response
 * text, and failure sends an empty what=0 message without the error text.
 */
package family.momo.com.family.login;

import android.os.Message;

import family.momo.com.family.util.http.HttpUtil;

class LoginSuccessCallback implements HttpUtil.ResponseCallback {

    final Login4 activity;

    LoginSuccessCallback(Login4 activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result) {
        Message message = new Message();
        message.obj = result;
        message.what = 1;
        activity.userIdHandler.sendMessage(message);
    }

    @Override
    public void onFailure(String error) {
        activity.userIdHandler.sendEmptyMessage(0);
    }
}
