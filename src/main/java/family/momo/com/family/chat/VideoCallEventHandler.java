/*
 * Receives Agora RTC engine callbacks for the video call and posts each one to the activity's UI
 * thread as a small Runnable carrying the arguments it needs.
 */
package family.momo.com.family.chat;

import io.agora.rtc.IRtcEngineEventHandler;

class VideoCallEventHandler extends IRtcEngineEventHandler {
    final VideoChatViewActivity activity;

    VideoCallEventHandler(VideoChatViewActivity videoChatViewActivity) {
        activity = videoChatViewActivity;
    }

    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int reportTwoSecondsDelay) {
        activity.runOnUiThread(new RoomControllerRunnable(this, uid));
    }

    @Override
    public void onUserMuteVideo(int uid, boolean muted) {
        activity.runOnUiThread(new MuteVideoTask(this, uid, muted));
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        // uid and reason are dropped; the task only removes the remote video.
        activity.runOnUiThread(new UserOfflineTask(this));
    }
}
