/*
 * Adapts the RTC engine's event handler to RtcManager's own RtcListener. Each handled engine event
 * is passed on, with fewer arguments, to whatever listener is set on the manager at that moment.
 * Events that arrive while the listener is null are dropped.
 */
package family.momo.com.family.chat;

import io.agora.rtc.IRtcEngineEventHandler;

class RtcEventForwarder extends IRtcEngineEventHandler {
    final RtcManager manager;

    RtcEventForwarder(RtcManager manager) {
        this.manager = manager;
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        if (manager.listener != null) {
            manager.listener.onJoinSuccess(channel, uid);
        }
    }

    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
        if (manager.listener != null) {
            manager.listener.onRemoteVideoReady(uid);
        }
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        if (manager.listener != null) {
            manager.listener.onUserOffline(uid);
        }
    }

    @Override
    public void onLeaveChannel(RtcStats rtcStats) {
        if (manager.listener != null) {
            manager.listener.onLeftChannel();
        }
    }

    @Override
    public void onFirstRemoteAudioDecoded(int uid, int elapsed) {
        if (manager.listener != null) {
            manager.listener.onRemoteAudioReady(uid);
        }
    }
}
