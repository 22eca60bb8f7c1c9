/*
 * Screen for a video call that creates its own RtcEngine rather than using RtcManager. Once audio,
 * camera and storage permissions are granted, it creates and configures the engine, shows the
 * local camera and joins a fixed channel. The remote container holds at most one view, and the
 * package-private remote-view methods are left for callers outside this file. Buttons toggle the
 * mute of local audio and video, switch camera or end the call. onDestroy leaves the channel and
 * destroys the engine.
 */
package family.momo.com.family.chat;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import family.momo.com.family.R;
import family.momo.com.family.base.BaseActivity;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

public class VideoChatViewActivity extends BaseActivity {

    private static final String TAG = VideoChatViewActivity.class.getSimpleName();

    /**
     * Whenever any one entry is missing, the whole array is requested at once, and
     * onRequestPermissionsResult expects results in this order.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private RtcEngine rtcEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activitty_vedio_chat_view);

        // Stops at the first missing permission, which triggers the request
        if (checkSelfPermission(PERMISSIONS[0], 22)
                && checkSelfPermission(PERMISSIONS[1], 22)
                && checkSelfPermission(PERMISSIONS[2], 22)) {
            // Reached only when all three permissions are already held; otherwise the start waits
            // for onRequestPermissionsResult with request code 22.
            startVideoChat();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The channel is left before the static destroy; leaveChannel skips the call when no
        // engine was created.
        leaveChannel();

        RtcEngine.destroy();
        rtcEngine = null;
    }

    public void onEncCallClicked(View view) {
        // Ending the call only finishes the activity; leaving the channel and releasing the engine
        // happen in onDestroy.
        finish();
    }

    public void onSwitchCameraClicked(View view) {
        // rtcEngine is set only after startVideoChat, i.e. once permissions are granted.
        rtcEngine.switchCamera();
    }

    public void onLocalAudioMuteClicked(View view) {
        ImageView iv = (ImageView) view;
        // The view's selected flag is the toggle state: selected means muted and is tinted with
        // colorPrimary, and the engine is given the new value.
        if (iv.isSelected()) {
            iv.setSelected(false);
            iv.clearColorFilter();
        } else {
            iv.setSelected(true);
            iv.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
        }

        rtcEngine.muteLocalAudioStream(iv.isSelected());
    }

    public void onLocalVideoMuteClicked(View view) {
        ImageView iv = (ImageView) view;
        if (iv.isSelected()) {
            iv.setSelected(false);
            iv.clearColorFilter();
        } else {
            iv.setSelected(true);
            iv.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
        }

        rtcEngine.muteLocalVideoStream(iv.isSelected());

        // Expects the container's first child to be the SurfaceView added by setupLocalVideo.
        FrameLayout container = (FrameLayout) findViewById(R.id.local_video_view_container);
        SurfaceView surfaceView = (SurfaceView) container.getChildAt(0);
        // While video is muted the preview is hidden and drops its media-overlay z-order; unmuting
        // restores both.
        surfaceView.setZOrderMediaOverlay(!iv.isSelected());
        surfaceView.setVisibility(iv.isSelected() ? View.GONE : View.VISIBLE);
    }

    private void showToast(final String txt) {
        // Helper function to show toast
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(VideoChatViewActivity.this, txt, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private boolean checkSelfPermission(String permission, int requestCode) {
        Log.i(TAG, "checkSelfPermission " + permission + " " + requestCode);
        // On a missing permission this requests the whole PERMISSIONS array, not just the one
        // checked, and returns false so the caller's chain stops.
        if (ContextCompat.checkSelfPermission(this,
                permission)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    PERMISSIONS,
                    requestCode);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        Log.i(TAG, "onRequestPermissionsResult " + grantResults.length + " " + requestCode);

        switch (requestCode) {
            case 22: {
                // All three results must be granted, in PERMISSIONS order. An empty result array,
                // as when the request is interrupted, counts as a refusal and closes the screen.
                if (grantResults.length >= 3
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED
                        && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                    startVideoChat();
                } else {
                    showToast("Need permissions " + Manifest.permission.RECORD_AUDIO +
                            "/" + Manifest.permission.CAMERA + "/" +
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    finish();
                }
                break;
            }
        }
    }

    /**
     * A field initializer runs before onCreate, so the handler exists before createRtcEngine
     * passes it to the engine.
     */
    private final IRtcEngineEventHandler eventHandler = new VideoCallEventHandler(this);

    private void startVideoChat() {
        // The engine must exist before it is configured, and the encoder and local canvas are set
        // before joining.
        createRtcEngine();
        configureVideo();
        setupLocalVideo();
        joinChannel();
    }

    private void createRtcEngine() {
        try {
            // A creation failure is fatal: it is rethrown unchecked with the stack trace, so later
            // steps never see a null engine.
            rtcEngine = RtcEngine.create(getBaseContext(),
                    getString(R.string.agora_app_id),
                    eventHandler);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n"
                    + Log.getStackTraceString(e));
        }
    }

    private void configureVideo() {
        rtcEngine.enableVideo();
        // Encodes at 640x360 and 15 fps with the orientation fixed to portrait.
        rtcEngine.setVideoEncoderConfiguration(new VideoEncoderConfiguration(
                VideoEncoderConfiguration.VD_640x360,
                VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                0,
                VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT));
    }

    private void setupLocalVideo() {
        FrameLayout container = (FrameLayout) findViewById(R.id.local_video_view_container);
        SurfaceView surface = RtcEngine.CreateRendererView(getBaseContext());
        // The media-overlay z-order keeps the local preview drawn above the remote SurfaceView.
        surface.setZOrderMediaOverlay(true);
        container.addView(surface);
        rtcEngine.setupLocalVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_FIT, 0));
    }

    private void joinChannel() {
        // Fixed channel name with a null token and uid 0, letting the engine assign this user's
        // uid.
        rtcEngine.joinChannel(null, "demoChannel1", "Extra Optional Data", 0);
    }

    private void leaveChannel() {
        if (rtcEngine != null) {
            rtcEngine.leaveChannel();
        }
    }

    /**
     * Expects the remote container to already hold a view. It changes visibility only when that
     * view's tag equals uid.
     */
    void setRemoteViewVisibility(int uid, boolean hide) {
        FrameLayout remoteContainer = (FrameLayout) findViewById(R.id.remote_video_view_container);
        SurfaceView sv = (SurfaceView) remoteContainer.getChildAt(0);

        Object tag = sv.getTag();
        // The tag is the boxed uid set in addRemoteVideo; a different uid leaves visibility
        // unchanged.
        if (tag != null && ((int) tag) == uid) {
            sv.setVisibility(hide ? View.GONE : View.VISIBLE);
        }
    }

    final void addRemoteVideo(int uid) {
        FrameLayout container = (FrameLayout) findViewById(R.id.remote_video_view_container);
        // Only the first remote user gets a view; while one is shown, e.g. a third participant
        // joining gets no surface.
        if (container.getChildCount() >= 1) {
            return;
        }

        SurfaceView surface = RtcEngine.CreateRendererView(getBaseContext());
        container.addView(surface);
        rtcEngine.setupRemoteVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_FIT, uid));
        // Tagging with the uid lets setRemoteViewVisibility match the view to its user.
        surface.setTag(uid);

        findViewById(R.id.quick_tips_when_use_agora_sdk).setVisibility(View.GONE);
    }

    final void removeRemoteVideo() {
        FrameLayout container = (FrameLayout) findViewById(R.id.remote_video_view_container);
        // Emptying the container also reopens it for the next addRemoteVideo.
        container.removeAllViews();

        findViewById(R.id.quick_tips_when_use_agora_sdk).setVisibility(View.VISIBLE);
    }

}
