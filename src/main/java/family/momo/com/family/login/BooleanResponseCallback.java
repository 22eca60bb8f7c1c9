/*
 * Wraps an HTTP response in a message for the shared static handler in Login2Pass. A success sends
 * what 1 and a failure sends what 0, each with the response text as obj.
 */
package family.momo.com.family.login;

import android.os.Message;

import family.momo.com.family.util.http.HttpUtil;

final class BooleanResponseCallback implements HttpUtil.ResponseCallback {
    final boolean flag;

    BooleanResponseCallback(boolean flag) {
        this.flag = flag;
    }

    @Override
    public void onSuccess(String response) {
        Message msg = new Message();
        msg.obj = response;
        msg.what = 1;
        // Only a success message carries the constructor flag, as arg1 1 or 0; a failure leaves
        // arg1 at its default of 0.
        msg.arg1 = flag ? 1 : 0;
        Login2Pass.circleHandler.sendMessage(msg);
    }

    @Override
    public void onFailure(String response) {
        Message msg = new Message();
        msg.obj = response;
        msg.what = 0;
        Login2Pass.circleHandler.sendMessage(msg);
    }
}
