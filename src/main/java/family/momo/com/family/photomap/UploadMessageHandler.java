/*
 * Turns an HTTP result into a message for the owner's pathHandler: success sends the body with
 * what 1 and the circle id in arg1, and failure sends the body with what 0.
 */
package family.momo.com.family.photomap;

import android.os.Message;

import family.momo.com.family.APPAplication;
import family.momo.com.family.util.http.HttpUtil;

class UploadMessageHandler implements HttpUtil.ResponseCallback {
    final MapFragment owner;

    UploadMessageHandler(MapFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(String s) {
        Message message = new Message();
        message.obj = s;
        message.what = 1;
        // circleId must be a decimal integer string, or parseInt throws before the message is
        // sent.
        message.arg1 = Integer.parseInt(APPAplication.circleId);
        this.owner.pathHandler.sendMessage(message);
    }

    @Override
    public void onFailure(String s) {
        Message message = new Message();
        message.what = 0;
        message.obj = s;
        this.owner.pathHandler.sendMessage(message);
    }
}
