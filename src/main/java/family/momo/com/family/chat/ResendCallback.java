/*
 * Error callback for messages replayed after a reconnect: a failed resend logs and asks the
 * singleton WsManager to reconnect again.
 */
package family.momo.com.family.chat;

import android.util.Log;

class ResendCallback implements WsManager.ResponseCallback {
    final WsManager.WsListener listener;

    ResendCallback(WsManager.WsListener listener) {
        this.listener = listener;
    }

    @Override
    public void onError(String error) {
        Log.e("msg resend", "failure");
        WsManager.getInstance().reconnect();
    }
}
