/*
 * Logs a failed WebSocket request made from PartyRoomActivity and asks the shared WsManager to
 * reconnect.
 */
package family.momo.com.family.chat;

import android.util.Log;

class UploadFailureCallback implements WsManager.ResponseCallback {

    final PartyRoomActivity activity;
    UploadFailureCallback(PartyRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String e) {
        Log.e("Chat_msg","failure");
        WsManager.getInstance().reconnect();
    }
}
