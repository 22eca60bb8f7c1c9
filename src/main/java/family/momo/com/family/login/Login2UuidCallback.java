/*
 * Forwards the UUID-setting request's outcome to Login2's uuid handler: what 1 on success, what 0
 * on failure, with the response text as obj. A successful response is also logged before it is
 * sent on.
 */
package family.momo.com.family.login;

import android.os.Message;
import android.util.Log;

import family.momo.com.family.util.http.HttpUtil;

class Login2UuidCallback implements HttpUtil.ResponseCallback {
    final Login2 login2;

    Login2UuidCallback(Login2 login2) {
        this.login2 = login2;
    }

    @Override
    public void onSuccess(String response) {
        Log.e("momo", "Login2: onSucess: post_setUUID： response:" + response);
        Message msg = new Message();
        msg.what = 1;
        msg.obj = response;
        login2.uuidHandler.sendMessage(msg);
    }

    @Override
    public void onFailure(String response) {
        Message msg = new Message();
        msg.what = 0;
        msg.obj = response;
        login2.uuidHandler.sendMessage(msg);
    }
}
