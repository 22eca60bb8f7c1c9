/*
 * Handles a failed WebSocket request by logging it and asking the shared WsManager to reconnect.
 */
package family.momo.com.family.chat;

import android.util.Log;

final class DefaultUploadFailureCallback implements WsManager.ResponseCallback {
    @Override
    public void onError(String e) {
        Log.e("Chat_msg","failure");
        WsManager.getInstance().reconnect();
    }
}
