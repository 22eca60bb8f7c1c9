/*
 * Error callback for heartbeat sends: any failure reported by WsManager.sendMessage asks the
 * singleton manager to reconnect.
 */
package family.momo.com.family.chat;

import android.util.Log;

class HeartCheckCallback implements WsManager.ResponseCallback {
    final HeartbeatRunnable heartbeat;

    HeartCheckCallback(HeartbeatRunnable heartbeat) {
        this.heartbeat = heartbeat;
    }

    @Override
    public void onError(String error) {
        Log.e("momo", "WsManager: heartCheack: ok");
        WsManager.getInstance().reconnect();
    }
}
