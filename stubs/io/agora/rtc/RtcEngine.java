// Stand-in for the Agora RTC SDK's io.agora.rtc.RtcEngine. There is no media server and no camera,
// microphone or speaker here: the settings are taken and change nothing, joining a channel reports
// success to the handler (with the uid asked for, or a new one for 0) and leaving reports the time
// spent, both on the main thread. No sound or picture is sent or received.
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;

import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.Random;

public class RtcEngine {
    private static RtcEngine current;

    private final IRtcEngineEventHandler handler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean destroyed;
    private String channel;
    private long joinedAt;
    private boolean externalAudioSource;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    /** Makes the engine of this process; the one made before stops reporting. */
    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (appId == null || appId.isEmpty()) throw new IllegalArgumentException("appId is empty");
        if (current != null) current.destroyed = true;
        current = new RtcEngine(handler);
        return current;
    }

    public static synchronized void destroy() {
        if (current != null) {
            current.destroyed = true;
            current.mainHandler.removeCallbacksAndMessages(null);
            current = null;
        }
    }

    /**
     * Agora returns a view its engine draws video into; this stub returns a bare SurfaceView that
     * nothing ever draws on.
     */
    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public int enableVideo() {
        return 0;
    }

    public int enableAudio() {
        return 0;
    }

    public int adjustRecordingSignalVolume(int volume) {
        return 0;
    }

    public int adjustPlaybackSignalVolume(int volume) {
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        return 0;
    }

    public int muteLocalVideoStream(boolean muted) {
        return 0;
    }

    public int setVideoProfile(int profile, boolean swapWidthAndHeight) {
        return 0;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration configuration) {
        return 0;
    }

    public int setChannelProfile(int profile) {
        return 0;
    }

    /**
     * Agora binds the canvas view to the local camera picture; this stub keeps no canvas, so the
     * view stays blank.
     */
    public int setupLocalVideo(VideoCanvas canvas) {
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        return 0;
    }

    /**
     * Agora hands this observer each recorded and played audio frame; here the observer is dropped
     * and never called.
     */
    public int registerAudioFrameObserver(IAudioFrameObserver observer) {
        return 0;
    }

    public int setExternalAudioSource(boolean enabled, int sampleRate, int channels) {
        externalAudioSource = enabled;
        return 0;
    }

    /** With no media server the frame goes nowhere. */
    public int pushExternalAudioFrame(byte[] data, long timestamp) {
        return externalAudioSource ? 0 : -1;
    }

    /**
     * Agora swaps between the front and rear cameras; this stub does nothing and still returns
     * success.
     */
    public int switchCamera() {
        return 0;
    }

    public int startPreview() {
        return 0;
    }

    public int joinChannel(String token, String channelName, String optionalInfo, int uid) {
        if (channelName == null || channelName.isEmpty()) return -2;
        channel = channelName;
        joinedAt = SystemClock.elapsedRealtime();
        int joinedUid = uid != 0 ? uid : 1 + new Random().nextInt(Integer.MAX_VALUE - 1);
        mainHandler.post(new JoinReport(channelName, joinedUid));
        return 0;
    }

    public int leaveChannel() {
        if (channel == null) return 0;
        IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = (int) ((SystemClock.elapsedRealtime() - joinedAt) / 1000L);
        channel = null;
        mainHandler.post(new LeaveReport(stats));
        return 0;
    }

    private final class JoinReport implements Runnable {
        final String channelName;
        final int uid;

        JoinReport(String channelName, int uid) {
            this.channelName = channelName;
            this.uid = uid;
        }

        @Override
        public void run() {
            if (!destroyed && handler != null) {
                handler.onJoinChannelSuccess(channelName, uid, (int) (SystemClock.elapsedRealtime() - joinedAt));
            }
        }
    }

    private final class LeaveReport implements Runnable {
        final IRtcEngineEventHandler.RtcStats stats;

        LeaveReport(IRtcEngineEventHandler.RtcStats stats) {
            this.stats = stats;
        }

        @Override
        public void run() {
            if (!destroyed && handler != null) handler.onLeaveChannel(stats);
        }
    }
}
