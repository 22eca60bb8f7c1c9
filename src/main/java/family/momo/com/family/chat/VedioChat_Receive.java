/*
 * Shows an incoming video call screen. onCreate reads the call's ids and names from the launching
 * intent, then shows the caller's name and avatar and wires the accept and hang-up buttons. The
 * call fields and the current instance are static, so the static buildMessage, sendMessage and
 * setFullScreen work without an instance. They always see the values of the most recently created
 * screen. sendReply builds a cancel or reject message from those fields and sends it through the
 * WebSocket manager.
 */
package family.momo.com.family.chat;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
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

public class VedioChat_Receive extends BaseActivity {
    private ImageView acceptButton;

    private ImageView endCallButton;

    String chatRoom;
    private static String fromId;
    private static String toId;
    private static String fromUsername;
    private static String toUsername;
    private static Integer item;
    private static Activity activity;
    private CircleImageView headView;
    private TextView nameView;

    static JSONObject buildMessage(String message, int type) {
        JSONObject msgObj = new JSONObject();
        msgObj.put("message", message);
        msgObj.put("fromusername", fromUsername);
        msgObj.put("fromid", fromId);
        msgObj.put("toid", toId);
        msgObj.put("tousername", toUsername);

        msgObj.put("isgroup", 0);
        msgObj.put("type", type);
        msgObj.put("isreadot", 0);
        msgObj.put("isreadmy", 0);
        msgObj.put("createtime", new Date().getTime());
        msgObj.put("item", item);
        msgObj.put("incircle", APPAplication.circleId);
        return msgObj;
    }

    static void sendMessage(String vedio) {
        WsManager.getInstance().sendMessage(vedio, new DefaultUploadFailureCallback(), 3000L, 1);
    }

    final void sendReply() {
        // the caller cancels (8), anyone else rejects (9)
        int type = APPAplication.userId.equals(fromId) ? 8 : 9;
        // Uses the same test as the type above, so 8 always pairs with the first text and 9 with
        // the second. A missing fromid extra (null) counts as not being the caller.
        String content = APPAplication.userId.equals(fromId) ? "取消" : "拒绝";
        sendMessage(buildMessage(content, type).toString());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vedio_chat_receive);
        // Extras must be read before initViews, which shows fromUsername and looks up the avatar
        // by fromId.
        readIntentExtras();
        initViews();
        // Stored last, so setFullScreen can finish this screen once it is fully set up.
        VedioChat_Receive.activity = this;
    }

    public static void setFullScreen() {
        if (activity != null) {
            activity.finish();
        }
    }

    private void initViews() {

        acceptButton = (ImageView) findViewById(R.id.chat_vedio_receive_accept);
        acceptButton.setOnClickListener(new ReceiveFinishClickListener(this));
        endCallButton = (ImageView) findViewById(R.id.chat_vedio_receive_endcall);
        endCallButton.setOnClickListener(new ReceiveHangupClickListener(this));
        nameView = (TextView) findViewById(R.id.chat_vedio_receive_name);
        nameView.setText(fromUsername);
        headView = (CircleImageView) findViewById(R.id.chat_vedio_receive_head);

        Cursor cursor = DatabaseManager.getInstance().open().rawQuery("select headimg from all_users where user_id=?", new String[]{fromId});
        String headimg = "666";
        // Only the first matching row is read, and with no row the initial value is kept. If the
        // file can't be loaded, Picasso shows the logo set by error().
        while (cursor.moveToNext()) {
            headimg = cursor.getString(0);
            break;
        }
        cursor.close();
        DatabaseManager.getInstance().close();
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
        // item falls back to 2 when the intent has no such extra.
        item = intent.getIntExtra("item", 2);
    }

    @Override
    protected void onDestroy() {
        // Cleared only if it still points here, so an older screen destroyed after a newer one
        // opened doesn't wipe the newer reference.
        if (activity == this) activity = null;
        super.onDestroy();
    }
}
