/*
 * Keeps the requesting MainActivity and reads its shareHandler when the reply arrives, so that
 * handler, not this callback, decides what the user sees. what 1 brings the JSON and what 0 the
 * failure text.
 */
package family.momo.com.family;

import android.os.Message;

import family.momo.com.family.util.http.HttpUtil;

/**
 * Relays the share-circle reply to shareHandler: what 1 with the JSON, or what 0.
 */
class HandlerToastCallback implements HttpUtil.ResponseCallback {
    final MainActivity activity;

    HandlerToastCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String json) {
        Message msg = new Message();
        msg.what = 1;
        msg.obj = json;
        activity.shareHandler.sendMessage(msg);
    }

    @Override
    public void onFailure(String e) {
        Message msg = new Message();
        msg.what = 0;
        msg.obj = e;
        activity.shareHandler.sendMessage(msg);
    }
}
