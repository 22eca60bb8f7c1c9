/*
 * Turns an HTTP response callback into a Message for the manage activity's dissolveHandler, so the
 * reply is handled on that handler's thread rather than the callback's.
 */
package family.momo.com.family.information;

import android.os.Message;

import family.momo.com.family.util.http.HttpUtil;

/**
 * 管理圈圈回调w
 */
class ManageCircleCallbackW implements HttpUtil.ResponseCallback {
    ManageCircleCallbackW(Infomation_managecircle activity) {
        this.activity = activity;
    }
    final Infomation_managecircle activity;
    @Override
    public void onSuccess(String response) {
        Message message = new Message();
        message.obj = response;
        // what 1 marks success and carries the reply body in obj; onFailure sends what 0 with the
        // error text.
        message.what = 1;
        activity.dissolveHandler.sendMessage(message);
    }

    @Override
    public void onFailure(String e) {
        Message message = new Message();
        message.obj = e;
        message.what = 0;
        activity.dissolveHandler.sendMessage(message);
    }
}
