/*
 * Carries a remote user's uid and mute flag onto the UI thread and hands both to the video
 * activity.
 */
package family.momo.com.family.chat;

class MuteVideoTask implements Runnable {
    final VideoCallEventHandler handler;
    final int uid;
    final boolean muted;

    MuteVideoTask(VideoCallEventHandler videoCallEventHandler, int i, boolean z) {
        handler = videoCallEventHandler;
        uid = i;
        muted = z;
    }

    @Override
    public void run() {
        handler.activity.setRemoteViewVisibility(uid, muted);
    }
}
