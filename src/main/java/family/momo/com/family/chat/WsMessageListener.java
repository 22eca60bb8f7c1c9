/*
 * WebSocket message listener whose onMessage only logs a fixed line; the received text is ignored.
 */
package family.momo.com.family.chat;

import android.util.Log;

class WsMessageListener implements WsManager.MessageListener {
    final WsManager wsManager;

    WsMessageListener(WsManager wsManager) {
        this.wsManager = wsManager;
    }

    @Override
    public void onMessage(String str) {
        Log.e("WsManager", "WsManager 收到信息");
    }
}
