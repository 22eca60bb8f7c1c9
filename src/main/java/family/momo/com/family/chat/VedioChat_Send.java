/*
 * Shows an outgoing video call screen. onCreate reads the call's ids and names from the launching
 * intent, shows the callee's name and avatar, and wires the back and end-call buttons to the same
 * hang-up listener. The latest instance is kept in a static field so the static setFullScreen can
 * finish it from outside. sendReply builds a cancel or reject message from the instance fields and
 * sends it through the WebSocket manager with a failure callback tied to this screen.
 */
package family.momo.com.family.chat;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import family.momo.com.family.APPAplication;
import family.momo.com.family.DefinedViews.CircleImageView;
import family.momo.com.family.R;
import family.momo.com.family.base.BaseActivity;
import family.momo.com.family.database.DatabaseManager;

import java.io.File;
import java.util.Date;

public class VedioChat_Send extends BaseActivity {
    private ImageView backButton;

    private ImageView endCallButton;

    private String chatRoom;

    private String fromId;
    private String toId;

    private String fromUsername;
    private String toUsername;
    private static Activity activity;
    private CircleImageView headView;
    private TextView nameView;
    private Integer item;

    private JSONObject buildMessage(String message, int code) {
        JSONObject msgObj = new JSONObject();
        msgObj.put("message", message);
        msgObj.put("fromusername", fromUsername);
        msgObj.put("fromid", fromId);
        msgObj.put("toid", toId);
        msgObj.put("tousername", toUsername);
        msgObj.put("isgroup", 0);
        msgObj.put("type", code);
        msgObj.put("isreadot", 0);
        msgObj.put("isreadmy", 0);
        msgObj.put("createtime", new Date().getTime());
        msgObj.put("item", item);
        msgObj.put("incircle", APPAplication.circleId);
        return msgObj;
    }

    private void sendMessage(String vedio) {
        WsManager.getInstance().sendMessage(vedio, new SendFailureCallback(this), 3000L, 1);
    }

    final void sendReply() {
        // the caller cancels (8), anyone else rejects (9)
        int type = APPAplication.userId.equals(fromId) ? 8 : 9;
        // Same test as the type above, so 8 pairs with the first text and 9 with the second. A
        // null fromid counts as not being the caller.
        String content = APPAplication.userId.equals(fromId) ? "取消" : "拒绝";
        sendMessage(buildMessage(content, type).toString());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vedio_chat_send);
        // Must come before initViews, which shows toUsername and queries the avatar by toId.
        readIntentExtras();
        initViews();

        VedioChat_Send.activity = this;
    }

    public static void setFullScreen() {
        if (activity != null)
            activity.finish();
    }

    @Override
    public void onBackPressed() {
        // The system back key is routed through the back button's click, so it runs the same
        // hang-up listener as the on-screen buttons instead of just finishing.
        backButton.performClick();
    }

    private void initViews() {

        backButton = (ImageView) findViewById(R.id.chat_vedio_send_back);
        backButton.setOnClickListener(new SendHangupClickListener(this));
        endCallButton = (ImageView) findViewById(R.id.chat_vedio_send_endcall);
        endCallButton.setOnClickListener(new SendHangupClickListener(this));
        nameView = (TextView) findViewById(R.id.chat_vedio_send_name);
        nameView.setText(toUsername);
        headView = (CircleImageView) findViewById(R.id.chat_vedio_send_head);

        Cursor cursor = DatabaseManager.getInstance().open().rawQuery("select headimg from all_users where user_id=?", new String[]{toId});
        String headimg = "";
        // Only the first row is used, and with no row the initial value is kept. If the file can't
        // be loaded, Picasso shows the logo set by error().
        while (cursor.moveToNext()) {
            headimg = cursor.getString(0);
            break;
        }
        cursor.close();
        DatabaseManager.getInstance().close();
        Log.e("momo", "VedioChat_Send: headimg: " + headimg);
        com.squareup.picasso.RequestCreator k1 = com.squareup.picasso.Picasso.get().load(new File(headimg));
        k1.placeholder(R.color.lightBlack);
        k1.resize(115, 115);
        k1.error(R.mipmap.logo);
        k1.into(headView);
    }

    private void readIntentExtras() {

        Intent intent = getIntent();
        chatRoom = intent.getStringExtra("chatroom");
        fromId = intent.getStringExtra("fromid");
        toId = intent.getStringExtra("toid");
        fromUsername = intent.getStringExtra("fromusername");
        toUsername = intent.getStringExtra("tousername");
        // item falls back to 2 when the extra is absent.
        item = intent.getIntExtra("item", 2);
    }

    @Override
    protected void onDestroy() {
        // Cleared only while it still points at this instance, so destroying an older screen can't
        // null out a newer one.
        if (activity == this) activity = null;
        super.onDestroy();
    }
}
