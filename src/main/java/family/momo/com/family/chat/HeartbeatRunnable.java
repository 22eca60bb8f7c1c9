/*
 * Self-rescheduling heartbeat that sends an empty text through WsManager when at least 15 s have
 * passed since the last one. It re-posts itself every 15 s whether or not it sent.
 */
package family.momo.com.family.chat;

class HeartbeatRunnable implements Runnable {
    final WsManager wsManager;

    HeartbeatRunnable(WsManager wsManager) {
        this.wsManager = wsManager;
    }

    @Override
    public void run() {
        if (System.currentTimeMillis() - wsManager.lastHeartbeat >= 15000L) {
            wsManager.sendMessage("", new HeartCheckCallback(this), 3000L, 1);
            wsManager.lastHeartbeat = System.currentTimeMillis();
        }
        wsManager.heartbeatHandler.postDelayed(this, 15000L);
    }
}
