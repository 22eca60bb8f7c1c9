/*
 * Process-wide wrapper around one RtcEngine. init creates and configures the engine with local
 * audio muted, and chainable setup methods attach renderer views kept in a uid-keyed map.
 * joinChannel and leaveChannel toggle the local audio mute around channel membership. Engine
 * events reach the registered RtcListener through RtcEventForwarder. init must run first, since
 * every other engine method uses engine directly.
 */
package family.momo.com.family.chat;

import android.content.Context;
import android.util.SparseArray;
import android.view.SurfaceView;

import family.momo.com.family.R;

import io.agora.rtc.Constants;
import io.agora.rtc.IAudioFrameObserver;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

public class RtcManager {

    private RtcEngine engine;
    private boolean muted = false;
    private int localUid = 0;
    /**
     * Created with the manager so init can hand this forwarder to RtcEngine.create.
     */
    private IRtcEngineEventHandler eventHandler = new RtcEventForwarder(this);
    /**
     * The local view is stored under localUid, 0, in the same map as remote views keyed by their
     * uids.
     */
    private SparseArray<SurfaceView> remoteViews = new SparseArray<>();
    RtcListener listener;

    public static RtcManager instance;
    private RtcManager() {
    }

    public static RtcManager getInstance() {
        if (instance == null) {
            synchronized (RtcManager.class) {
                if (instance == null) {
                    instance = new RtcManager();
                }
            }
        }
        return instance;
    }

    public RtcManager registerAudioObserver(IAudioFrameObserver observer) {
        engine.registerAudioFrameObserver(observer);
        return this;
    }

    public RtcManager setupLocalView(Context context) {
        SurfaceView surfaceView = RtcEngine.CreateRendererView(context);
        // Stored under localUid so getLocalView can fetch it from the shared map.
        remoteViews.put(localUid, surfaceView);
        engine.setupLocalVideo(new VideoCanvas(surfaceView, VideoCanvas.RENDER_MODE_HIDDEN, localUid));
        return this;
    }

    public RtcManager setupRemoteView(Context context, int uid) {
        SurfaceView surfaceView = RtcEngine.CreateRendererView(context);
        remoteViews.put(uid, surfaceView);
        engine.setupRemoteVideo(new VideoCanvas(surfaceView, VideoCanvas.RENDER_MODE_HIDDEN, uid));
        return this;
    }

    public SurfaceView getLocalView() {
        return remoteViews.get(localUid);
    }

    public SurfaceView getRemoteView(int uid) {
        return remoteViews.get(uid);
    }

    public void removeRemoteView(int uid) {
        remoteViews.remove(uid);
    }

    public RtcManager setListener(RtcListener rtcListener) {
        listener = rtcListener;
        return this;
    }

    /**
     * Switches the engine to audio supplied through pushAudioFrame at the given sample rate and
     * channel count.
     */
    public RtcManager setExternalAudioSource(int sampleRate, int channels) {
        engine.setExternalAudioSource(true, sampleRate, channels);
        return this;
    }

    public RtcManager joinChannel(String channelName) {
        // Local audio is muted from init until the channel is joined.
        setMuted(false);
        // Null token and optional info with uid 0, which lets the engine assign the local uid; the
        // assigned value arrives through onJoinSuccess.
        engine.joinChannel(null, channelName, null, 0);
        return this;
    }

    /**
     * 初始化 RTC 引擎配置
     */
    public void init(Context context) {
        try {
            // A failure here is only printed, leaving engine null for every later call.
            engine = RtcEngine.create(context, context.getString(R.string.agora_app_id), eventHandler);
            engine.enableVideo();
            engine.enableAudio();
            // Both recording and playback volumes are raised to 400 on the engine's scale, where
            // 100 is the unchanged level.
            engine.adjustRecordingSignalVolume(400);
            engine.adjustPlaybackSignalVolume(400);
            // Starts with local audio muted; joinChannel lifts the mute and leaveChannel restores
            // it.
            engine.muteLocalAudioStream(true);
            engine.setVideoProfile(30, false);
            engine.setChannelProfile(Constants.CHANNEL_PROFILE_COMMUNICATION);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the muted field and the engine's local-audio mute in step; isMuted reads only the
     * field.
     */
    public void setMuted(boolean muted) {
        this.muted = muted;
        engine.muteLocalAudioStream(muted);
    }

    public void pushAudioFrame(byte[] data, long timestamp) {
        engine.pushExternalAudioFrame(data, timestamp);
    }

    public boolean isMuted() {
        return muted;
    }

    /**
     * Re-mutes local audio before leaving, returning to the state init establishes.
     */
    public void leaveChannel() {
        setMuted(true);
        engine.leaveChannel();
    }

    public void switchCamera() {
        engine.switchCamera();
    }

    public void startPreview() {
        engine.startPreview();
    }

    public interface RtcListener {
        void onRemoteVideoReady(int uid);
        void onUserOffline(int uid);
        void onLeftChannel();
        void onJoinSuccess(String channel, int uid);
        void onRemoteAudioReady(int uid);
    }
}
