/*
 * Logs a failed WebSocket request made from VedioChat_Send and asks the shared WsManager to
 * reconnect.
 */
package family.momo.com.family.chat;

import android.util.Log;

class SendFailureCallback implements WsManager.ResponseCallback {

    final VedioChat_Send activity;

    SendFailureCallback(VedioChat_Send activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String e) {
        Log.e("Chat_msg","failure");
        WsManager.getInstance().reconnect();
    }
}
