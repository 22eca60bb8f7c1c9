/*
 * Tests the rules the chat flows depend on, each run against the same signed-in setup and peer
 * socket as the chat jobs. It covers how outgoing and incoming calls end through refusal,
 * cancelling, busy or back, and that each of these leaves the next call possible. It also covers
 * the socket: frames sent before it opens go out later, a second device of the account closes it
 * for good, and after signing in again it is reopened. The rest checks the chat tab's ordering and
 * unread counts and photos from the camera. Helpers start a call, build replies and text frames,
 * and read the avatar's pixels and the dot's number.
 */
package family.momo.com.family.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import family.momo.com.family.APPAplication;
import family.momo.com.family.MainActivity;
import family.momo.com.family.R;
import family.momo.com.family.DefinedViews.Dialog_self;
import family.momo.com.family.util.ImageUtil;

import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketFrame;

import org.java_websocket.client.WebSocketClient;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The rules the chat jobs rest on: how calls end and what they leave behind, the socket's queue
 * and its account conflict, the order and counts of the chat tab.
 */
public class ChatRulesTest extends ChatTestBase {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the avatar's pixels are looked at
    public void everyWayACallEndsLeavesTheNextCallPossible() throws Exception {
        // Set before signing in; shows later compares the call screens' avatars with this colour.
        peerAvatarColor = 0xFFCC2222;
        MainActivity main = signInWithPeer();
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        RecyclerView list = chatTab(main);

        // a group call is refused with its toast, sends nothing and blocks nothing
        Chat_msg group = openRow(list, 0);
        // Calls from the group chat are refused locally with a toast, and the test goes on to call
        // the peer from the same list.
        group.findViewById(R.id.chat_msg_layout_voice).performClick();
        assertEquals("暂不支持群通话", ShadowToast.getTextOfLatestToast());
        group.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));

        // the callee refuses (9): the ringing screen closes; it shows the callee's avatar
        Chat_msg chat = openRow(list, 1);
        JSONObject first = call(chat);
        VedioChat_Send ringing = start(VedioChat_Send.class, nextStarted(VedioChat_Send.class));
        // The ringing screen must show the callee's avatar, not a placeholder, before the refusal
        // arrives.
        waitFor(() -> shows(ringing.findViewById(R.id.chat_vedio_send_head), peerAvatarColor));
        peer.send(reply(first, 9, "拒绝").toJSONString());
        waitFor(ringing::isFinishing);

        // a second call goes out; the caller cancels it (8, from the caller)
        JSONObject second = call(chat);
        // Each call gets a fresh room name, so the second invite's message differs from the first.
        assertTrue(!second.getString("message").equals(first.getString("message")));
        VedioChat_Send ringing2 = start(VedioChat_Send.class, nextStarted(VedioChat_Send.class));
        ringing2.findViewById(R.id.chat_vedio_send_endcall).performClick();
        // Cancelling from the ringing screen sends type 8 with fromid set to this user and "取消" as
        // its message.
        JSONObject cancel = peerGets(f -> f.getIntValue("type") == 8);
        assertEquals(APPAplication.userId, cancel.getString("fromid"));
        assertEquals("取消", cancel.getString("message"));

        // the callee is busy with someone else: 12, its toast, and a later call still goes out
        String third = server.addUser("13911112222", "舅舅", "k3");
        // An invite from the peer to a third user makes the peer busy with someone else.
        JSONObject other = peerFrame(2, "elsewhere", 3, false);
        other.put("toid", third);
        peer.send(other.toJSONString());
        peerGets(f -> f.getIntValue("type") == 2 && "elsewhere".equals(f.getString("message")));
        // Calling a busy peer shows the busy toast; the peer's cancel to the third user then frees
        // it, and the next call must go out again.
        chat.findViewById(R.id.chat_msg_layout_voice).performClick();
        waitFor(() -> "对方正在通话中，请稍后".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject over = peerFrame(8, "取消", 3, false);
        over.put("toid", third);
        peer.send(over.toJSONString());
        peerGets(f -> f.getIntValue("type") == 8 && third.equals(f.getString("toid")));
        call(chat);

        // an incoming call that the caller cancels closes the incoming screen
        JSONObject ring = peerFrame(2, "room-in", 2, false);
        peer.send(peerFrame(8, "取消", 2, false).toJSONString()); // ends the call still ringing above
        peer.send(ring.toJSONString());
        VedioChat_Receive incoming = start(VedioChat_Receive.class, nextStarted(VedioChat_Receive.class));
        // The incoming screen also loads the caller's avatar.
        waitFor(() -> shows(incoming.findViewById(R.id.chat_vedio_receive_head), peerAvatarColor));
        // A cancel from the caller while the incoming screen rings must close that screen.
        peer.send(peerFrame(8, "取消", 2, false).toJSONString());
        waitFor(incoming::isFinishing);
    }

    /** Back (the key or the icon) on the ringing screen cancels the call as its hang-up does. */
    @Test
    public void backOnTheRingingScreenCancelsTheCall() throws Exception {
        MainActivity main = signInWithPeer();
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Chat_msg chat = openRow(chatTab(main), 1);
        call(chat);
        // Back on the ringing screen must send the same type 8 cancel from this user as the
        // hang-up button.
        start(VedioChat_Send.class, nextStarted(VedioChat_Send.class)).onBackPressed();
        assertEquals(APPAplication.userId, peerGets(f -> f.getIntValue("type") == 8).getString("fromid"));
        // The voice flag must be cleared, or the second call below could not start.
        waitFor(() -> !APPAplication.voiceCalling);
        call(chat);
        VedioChat_Send ringing = start(VedioChat_Send.class, nextStarted(VedioChat_Send.class));
        ringing.findViewById(R.id.chat_vedio_send_back).performClick();
        waitFor(() -> !APPAplication.voiceCalling);
    }

    @Test
    public void anotherDeviceOfTheAccountClosesTheSocketForGood() throws Exception {
        MainActivity main = signInWithPeer();
        // A second socket for the same account, opened as another device.
        WebSocketClient other = new Peer(server.wsUrl() + APPAplication.pendingUserId + "/other-device");
        assertTrue(other.connectBlocking());
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof Dialog_self);
        assertEquals("账号在别处登录,是否重新登录",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_self_msg)).getText().toString());
        // Ten seconds of main-looper time pass, and the app's socket must then be closed and stay
        // closed, while the other device's socket stays open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(WsManager.getInstance().webSocket.isOpen());
        assertTrue(other.isOpen());
        other.closeBlocking();
    }

    /** After signing in again from the conflict dialog, a dropped socket is opened again in 3 s. */
    @Test
    public void aSocketDroppedAfterSigningInAgainIsReopened() throws Exception {
        signInWithPeer();
        WebSocketClient other = new Peer(server.wsUrl() + APPAplication.pendingUserId + "/other-device");
        assertTrue(other.connectBlocking());
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof Dialog_self);
        // Accepting the dialog signs in again, which drops the other device and reopens this one.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_self_ok).performClick();
        waitFor(() -> !other.isOpen() && WsManager.getInstance().webSocket.isOpen());

        WebSocket dropped = WsManager.getInstance().webSocket;
        AtomicBoolean closed = new AtomicBoolean();
        dropped.addListener(new WebSocketAdapter() { // called after the app's own listener
            @Override
            public void onDisconnected(WebSocket socket, WebSocketFrame serverFrame, WebSocketFrame clientFrame, boolean byServer) {
                closed.set(true);
            }
        });
        // Stopping the server drops the socket without the app asking for it.
        server.stop();
        waitFor(closed::get);
        // Three seconds of main-looper time let the reconnect run; it must be a new socket with
        // the same URI.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNotSame(dropped, WsManager.getInstance().webSocket);
        assertEquals(dropped.getURI(), WsManager.getInstance().webSocket.getURI());
    }

    @Test
    public void framesSentBeforeTheSocketOpensGoOutOnceItDoes() throws Exception {
        String me = server.addUser("13922223333", "小明", "key-me");
        String friend = server.addUser("13922224444", "小红", "key-friend");
        APPAplication.userId = me;
        List<String> got = Collections.synchronizedList(new ArrayList<String>());
        WsManager ws = WsManager.getInstance();
        // Every message the socket receives is collected, so the echoes of both sent frames can be
        // counted.
        ws.setMessageListener(got::add);
        ws.connect(server.wsUrl() + "13922223333/key-me");
        List<String> errors = new ArrayList<>();
        // Sent right after connect, before the socket is open, so this frame has to wait for it.
        ws.sendMessage(text(me, friend, "一"), errors::add, 3000L, 1);
        waitFor(() -> got.size() == 1);
        ws.sendMessage(text(me, friend, "二"), errors::add, 3000L, 1);
        waitFor(() -> got.size() == 2);
        // The error callback fires once, for the first frame only; the second is sent on the open
        // socket.
        assertEquals(1, errors.size()); // only the first one had to wait
        assertEquals("一", JSONObject.parseObject(got.get(0)).getString("message"));
        // The echo of the first frame comes back with isreadmy 1.
        assertEquals(1, JSONObject.parseObject(got.get(0)).getIntValue("isreadmy"));
        assertEquals("二", JSONObject.parseObject(got.get(1)).getString("message"));
    }

    @Test
    public void chatTabPutsTheNewestConversationFirstAndCountsUnread() throws Exception {
        // Signing in with an extra member gives three rows: the group, the peer and that member.
        MainActivity main = signInWithPeer("舅舅");
        RecyclerView list = chatTab(main);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        peer.send(peerFrame(0, "一", 0, false).toJSONString());
        peer.send(peerFrame(0, "二", 0, false).toJSONString());
        waitFor(() -> {
            layout(list);
            return text(list.getChildAt(1), R.id.chat_style_txt_msg).equals("二");
        });
        assertEquals(peerName, text(list.getChildAt(1), R.id.chat_style_txt_name));
        // Two unread messages from the peer make its dot show "2".
        assertEquals("2", dot(list.getChildAt(1).findViewById(R.id.chat_style_dot)));
        Thread.sleep(5);
        JSONObject fromUncle = peerFrame(0, "三", 0, false);
        String uncle = null;
        // the other member's message (relayed through the peer's socket) moves that member on top
        android.database.Cursor c = family.momo.com.family.database.DatabaseManager.getInstance().open()
                .rawQuery("select user_id from all_users where username=?", new String[]{"舅舅"});
        if (c.moveToNext()) {
            uncle = c.getString(0);
        }
        c.close();
        family.momo.com.family.database.DatabaseManager.getInstance().close();
        fromUncle.put("fromid", uncle);
        fromUncle.put("fromusername", "舅舅");
        peer.send(fromUncle.toJSONString());
        waitFor(() -> {
            layout(list);
            // The group stays on row 0 and the newest private conversation takes row 1, pushing
            // the peer to row 2.
            return text(list.getChildAt(1), R.id.chat_style_txt_name).equals("舅舅");
        });
        assertEquals(APPAplication.circleName, text(list.getChildAt(0), R.id.chat_style_txt_name));
        assertEquals(peerName, text(list.getChildAt(2), R.id.chat_style_txt_name));
        // The tab's total counts 2 from the peer plus 1 from the other member, shown on the dot
        // inside the chat tab.
        assertEquals("3", dot(MainActivity.locationDot));
        android.view.View chatTab = main.findViewById(R.id.mainactivity_layout_communicate);
        assertSame(MainActivity.locationDot, chatTab.findViewById(R.id.main_location_dot));
    }

    @Test
    public void aPhotoTakenWithTheCameraGoesOutAndACancelledOneDoesNot() throws Exception {
        MainActivity main = signInWithPeer();
        Chat_msg chat = openRow(chatTab(main), 1);
        chat.findViewById(R.id.chat_msg_layout_photo).performClick();
        Intent camera = shadowOf(chat).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A cancelled capture with no data must send no picture; the looper idling and the short
        // sleep give any send the time to happen before the check.
        shadowOf(chat).receiveResult(camera, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Thread.sleep(500);
        idle();
        assertNull(peer.find(f -> f.getIntValue("type") == 1));

        pause();
        chat.findViewById(R.id.chat_msg_layout_photo).performClick();
        Intent camera2 = shadowOf(chat).getNextStartedActivity();
        Uri output = camera2.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the camera writes the photo to the file behind its output Uri
        File shot = new File(ImageUtil.getStorageDir(), output.getLastPathSegment());
        assertTrue(ChatJobsTest.photo("shot.jpg").renameTo(shot));
        // The OK result carries no data, so the picture can only come from the file behind the
        // output Uri.
        shadowOf(chat).receiveResult(camera2, Activity.RESULT_OK, null);
        JSONObject sent = peerGets(f -> f.getIntValue("type") == 1);
        String zip = JSONObject.parseObject(sent.getString("message")).getString("zip");
        // The thumbnail URL of the sent picture must be downloadable.
        assertFalse(call("GET", zip, null, null).isEmpty());
    }

    /** Starts a voice call from the open chat and returns the invite the peer gets. */
    JSONObject call(Chat_msg chat) throws Exception {
        pause();
        // Only frames recorded after this count, and fromid must be this user, so an earlier
        // invite or the peer's own invite cannot match.
        int before = peer.frames.size();
        chat.findViewById(R.id.chat_msg_layout_voice).performClick();
        return peerGets(f -> f.getIntValue("type") == 2 && peer.frames.indexOf(f) >= before
                && APPAplication.userId.equals(f.getString("fromid")));
    }

    JSONObject reply(JSONObject invite, int type, String message) {
        // Keeps the invite's item and copies its four side keys, so the answer names the same
        // caller and callee as the invite.
        JSONObject frame = peerFrame(type, message, invite.getIntValue("item"), false);
        for (String key : new String[]{"fromid", "toid", "fromusername", "tousername"}) {
            frame.put(key, invite.getString(key));
        }
        return frame;
    }

    /** Whether the image view shows a picture of about this colour (the avatar, not a placeholder). */
    static boolean shows(android.view.View view, int color) {
        // Anything other than a BitmapDrawable, such as an unset view or a placeholder drawable,
        // counts as not showing the picture.
        Drawable drawable = ((ImageView) view).getDrawable();
        if (!(drawable instanceof BitmapDrawable)) {
            return false;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        // Only the centre pixel is compared, each channel within less than 8; e.g. a channel of
        // 200 against 206 passes and against 208 fails.
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        return Math.abs(android.graphics.Color.red(pixel) - android.graphics.Color.red(color)) < 8
                && Math.abs(android.graphics.Color.green(pixel) - android.graphics.Color.green(color)) < 8
                && Math.abs(android.graphics.Color.blue(pixel) - android.graphics.Color.blue(color)) < 8;
    }

    /** The number a DotTextView draws. */
    static String dot(android.view.View view) throws Exception {
        // Reads the private field by reflection; if the field is renamed, getDeclaredField throws
        // NoSuchFieldException and the test fails.
        java.lang.reflect.Field text = family.momo.com.family.DefinedViews.DotTextView.class.getDeclaredField("mText_text");
        text.setAccessible(true);
        return (String) text.get(view);
    }

    static String text(String from, String to, String message) {
        // Builds a one-to-one text frame (type 0, isgroup 0) as a JSON string that the socket can
        // send.
        JSONObject frame = new JSONObject();
        frame.put("type", 0);
        frame.put("message", message);
        frame.put("fromid", from);
        frame.put("toid", to);
        frame.put("isgroup", 0);
        return frame.toJSONString();
    }
}
