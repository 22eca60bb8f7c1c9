/*
 * Sends the registration request's result to Login4's registerHandler; on success the message has
 * what=1 and carries the response body.
 */
package family.momo.com.family.login;

import android.os.Message;

import family.momo.com.family.util.http.HttpUtil;

class LoginResultCallback implements HttpUtil.ResponseCallback {

    final Login4 activity;

    LoginResultCallback(Login4 activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result) {
        Message message = new Message();
        message.obj = result;
        message.what = 1;
        activity.registerHandler.sendMessage(message);
    }

    @Override
    public void onFailure(String error) {
        Message message = new Message();
        message.obj = error;
        // what keeps a new Message's default of 0, so a failure arrives as what=0 with the error
        // text in obj.
        activity.registerHandler.sendMessage(message);
    }
}
