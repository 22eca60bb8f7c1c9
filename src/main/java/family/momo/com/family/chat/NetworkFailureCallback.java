/*
 * On a connection error, logs a fixed tag, shows a short toast asking the user to wait while the
 * network connects, and tells the WsManager singleton to reconnect.
 */
package family.momo.com.family.chat;

import android.util.Log;
import android.widget.Toast;

class NetworkFailureCallback implements WsManager.ResponseCallback {
    final Chat_msg chatMsg;

    NetworkFailureCallback(Chat_msg chatMsg) {
        this.chatMsg = chatMsg;
    }

    @Override
    public void onError(String message) {
        Log.e("Chat_msg", "failure");
        Toast.makeText(chatMsg, "网络连接中，请稍后", Toast.LENGTH_SHORT).show();
        WsManager.getInstance().reconnect();
    }
}
