/*
 * Passes the change-password HTTP result to the activity's handler as a Message: what=1 carries
 * the response body on success, and what=0 carries the error text on failure.
 */
package family.momo.com.family.information;

import android.os.Message;

import family.momo.com.family.util.http.HttpUtil;

class ModifyPasswordRequestCallback implements HttpUtil.ResponseCallback {

    final Infomation_cirlce_modify_password activity;

    ModifyPasswordRequestCallback(Infomation_cirlce_modify_password activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result) {
        Message message = new Message();
        message.obj = result;
        message.what = 1;
        // Going through the Handler moves the result out of the HTTP callback and onto the
        // handler's own thread.
        activity.handler.sendMessage(message);
    }

    @Override
    public void onFailure(String error) {
        Message message = new Message();
        message.obj = error;
        message.what = 0;
        activity.handler.sendMessage(message);
    }
}
