/*
 * Runnable asking the video activity to remove the remote video; it carries no uid.
 */
package family.momo.com.family.chat;

class UserOfflineTask implements Runnable {
    final VideoCallEventHandler handler;

    UserOfflineTask(VideoCallEventHandler videoCallEventHandler) {
        handler = videoCallEventHandler;
    }

    @Override
    public void run() {
        handler.activity.removeRemoteVideo();
    }
}
