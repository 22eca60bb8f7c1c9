/*
 * HTTP callback for the newest-version request that turns each outcome into a Message for the held
 * activity's updateHandler. That handler then tells success from failure by the what code alone.
 */
package family.momo.com.family;

import android.os.Message;

import family.momo.com.family.util.http.HttpUtil;

/**
 * Relays the newest-version reply to updateHandler: what 1 with the JSON, or what 0.
 */
class SecondHandlerToastCallback implements HttpUtil.ResponseCallback {
    final MainActivity activity;

    SecondHandlerToastCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String json) {
        // A new Message is built for each reply. sendMessage queues it, so updateHandler handles
        // it on its own looper rather than on the thread running this callback.
        Message msg = new Message();
        msg.what = 1;
        msg.obj = json;
        activity.updateHandler.sendMessage(msg);
    }

    @Override
    public void onFailure(String e) {
        Message msg = new Message();
        msg.what = 0;
        msg.obj = e;
        activity.updateHandler.sendMessage(msg);
    }
}
