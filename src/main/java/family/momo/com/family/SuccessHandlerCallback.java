/*
 * HTTP callback for the my-circles request that packs each outcome into a Message and queues it on
 * MainActivity's static myCirclesHandler. Unlike the other relays it keeps no activity reference,
 * so it relies on that static handler being set whenever a reply arrives.
 */
package family.momo.com.family;

import android.os.Message;

import family.momo.com.family.util.http.HttpUtil;

/**
 * Relays the my-circles reply to myCirclesHandler: what 1 with the JSON, or what 0.
 */
class SuccessHandlerCallback implements HttpUtil.ResponseCallback {
    @Override
    public void onSuccess(String json) {
        Message msg = new Message();
        msg.what = 1;
        msg.obj = json;
        MainActivity.myCirclesHandler.sendMessage(msg);
    }

    @Override
    public void onFailure(String e) {
        Message msg = new Message();
        msg.what = 0;
        msg.obj = e;
        MainActivity.myCirclesHandler.sendMessage(msg);
    }
}
