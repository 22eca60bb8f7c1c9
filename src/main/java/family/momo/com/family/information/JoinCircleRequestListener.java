/*
 * Passes the HTTP reply of a join-circle request to the activity's handler: success posts what 1
 * with the response text in obj, and failure posts what 0 with the error text.
 */
package family.momo.com.family.information;

import android.os.Message;

import family.momo.com.family.util.http.HttpUtil;

class JoinCircleRequestListener implements HttpUtil.ResponseCallback {

    final Infomation_joincircle activity;

    JoinCircleRequestListener(Infomation_joincircle activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String response) {
        Message msg = new Message();
        msg.what = 1;
        msg.obj = response;
        activity.handler.sendMessage(msg);
    }

    @Override
    public void onFailure(String error) {
        Message msg = new Message();
        msg.what = 0;
        msg.obj = error;
        activity.handler.sendMessage(msg);
    }
}
