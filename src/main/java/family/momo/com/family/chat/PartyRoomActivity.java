package family.momo.com.family.chat;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import family.momo.com.family.APPAplication;
import family.momo.com.family.R;
import family.momo.com.family.base.BaseActivity;

import java.lang.ref.WeakReference;
import java.util.Date;

/**
 * The call room, opened on both sides when a call is accepted (socket type 10). It joins the RTC
 * channel named by the "chatroom" extra. roomMode is the call's item: in a video call (2) the
 * remote pictures are tiled into videoContainer under the local preview, in a voice call (3) only
 * the sound is set up. Live captions (the transcriber) start with the room; text the other side
 * sends (type 11) shows in them. Leaving the room ends the call for both sides with type 7.
 */
public class PartyRoomActivity extends BaseActivity {

    /** Takes the type 11 text that MainActivity hands on; obj is the String. */
    public static Handler roomHandler;

    int roomMode;
    boolean remoteActive;
    long remoteActiveTime;
    boolean transcriberActive;
    ViewGroup videoContainer;
    ViewGroup controlBar;
    ImageView transcriberButton;
    View transcriberLayout;
    TextView captionText;
    private TextView nameText;
    private String chatRoom, fromId, toId, fromUsername, toUsername;
    private long startTime;
    private boolean left;
    private final Handler controllerHandler = new Handler(Looper.getMainLooper());
    private final Runnable hideController = new ControllerHideRunnable(this);

    static void setTranscriberState(PartyRoomActivity activity, boolean active) {
        activity.transcriberActive = active;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_party_room);
        Intent intent = getIntent();
        chatRoom = intent.getStringExtra("chatroom");
        fromId = intent.getStringExtra("fromid");
        toId = intent.getStringExtra("toid");
        fromUsername = intent.getStringExtra("fromusername");
        toUsername = intent.getStringExtra("tousername");
        roomMode = intent.getIntExtra("item", 2);
        initViews();
        roomHandler = new RoomHandler(this);
        startTime = new Date().getTime();

        RtcManager rtc = RtcManager.getInstance();
        rtc.init(this);
        rtc.setListener(new RoomTileEventListener(this)).registerAudioObserver(new PlaybackAudioObserver(this));
        if (roomMode == 2) {
            // The local preview sits small in a corner, above the remote tiles added later.
            SurfaceView local = rtc.setupLocalView(this).getLocalView();
            local.setZOrderMediaOverlay(true);
            int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, getResources().getDisplayMetrics());
            videoContainer.addView(local, new FrameLayout.LayoutParams(width, width * 4 / 3, Gravity.TOP | Gravity.END));
            rtc.startPreview();
        }
        rtc.joinChannel(chatRoom);
        // The transcriber starts at once, so the captions start shown.
        SpeechRecognizer.getInstance().initialize(new RoomTranscriberCallback(this));
        setTranscriberState(this, true);
        dismissControllerDelayed(true);
    }

    private void initViews() {
        videoContainer = (ViewGroup) findViewById(R.id.party_room_video_container);
        videoContainer.setOnClickListener(new RoomControllerClickListener(this));
        controlBar = (ViewGroup) findViewById(R.id.party_room_control_bar);
        findViewById(R.id.party_room_switch_camera).setOnClickListener(new ViewClickDelegate(this));
        findViewById(R.id.party_room_endcall).setOnClickListener(new RoomHangupClickListener(this));
        findViewById(R.id.party_room_voice).setOnClickListener(new RoomVoiceClickListener(this));
        transcriberButton = (ImageView) findViewById(R.id.party_room_transcriber);
        transcriberButton.setImageResource(R.mipmap.chat_vedio_transcriber_on);
        transcriberButton.setOnClickListener(new TranscriberToggleClickListener(this));
        transcriberLayout = findViewById(R.id.party_room_transcriber_layout);
        captionText = (TextView) findViewById(R.id.party_room_caption);
        nameText = (TextView) findViewById(R.id.party_room_name);
        // The name shown is the other side's.
        nameText.setText(APPAplication.userId.equals(fromId) ? toUsername : fromUsername);
        if (roomMode != 2) {
            findViewById(R.id.party_room_switch_camera).setVisibility(View.GONE);
        }
    }

    /**
     * Shows the control bar; with dismiss it hides again a few seconds later, without it stays.
     */
    void dismissControllerDelayed(boolean dismiss) {
        controllerHandler.removeCallbacks(hideController);
        controlBar.setVisibility(View.VISIBLE);
        if (dismiss) {
            controllerHandler.postDelayed(hideController, 5000L);
        }
    }

    /**
     * Ends the call once: the other side is told with type 7 (the time spent, mm:ss) unless the
     * call is already over, and the channel and the transcriber are left.
     */
    void endCall() {
        if (left) {
            return;
        }
        left = true;
        if (APPAplication.inRoom) {
            long seconds = (new Date().getTime() - startTime) / 1000;
            JSONObject msgObj = new JSONObject();
            msgObj.put("message", String.format("通话时长 %02d:%02d", seconds / 60, seconds % 60));
            msgObj.put("fromusername", fromUsername);
            msgObj.put("fromid", fromId);
            msgObj.put("toid", toId);
            msgObj.put("tousername", toUsername);
            msgObj.put("isgroup", 0);
            msgObj.put("type", 7);
            msgObj.put("isreadot", 0);
            msgObj.put("isreadmy", 0);
            msgObj.put("createtime", new Date().getTime());
            msgObj.put("item", roomMode);
            msgObj.put("incircle", APPAplication.circleId);
            WsManager.getInstance().sendMessage(msgObj.toString(), new UploadFailureCallback(this), 3000L, 1);
        }
        RtcManager.getInstance().leaveChannel();
        SpeechRecognizer.getInstance().stopRecording().release();
    }

    @Override
    protected void onDestroy() {
        controllerHandler.removeCallbacks(hideController);
        endCall();
        super.onDestroy();
    }

    /** Shows the other side's text (type 11) in the captions while a room is open. */
    static class RoomHandler extends Handler {
        private final WeakReference<PartyRoomActivity> activityRef;

        RoomHandler(PartyRoomActivity activity) {
            super(Looper.getMainLooper());
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            PartyRoomActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                activity.captionText.setText((String) msg.obj);
            }
        }
    }
}
