/*
 * Runs each chat flow end to end: it signs in with a peer on its own socket, acts on the screens,
 * and checks the frames the peer receives and the views it sees. The peer sends and receives JSON
 * frames whose "type" the tests use as 0 for text, 1 for pictures, 2 for a call invite, 10 for
 * accepting, and 7 for ending a call. The flows covered are the chat list, read receipts,
 * notifications, the attach panel, picture messages, the members card with dialling, and voice and
 * video calls. Helpers at the end build reply frames, find posted notifications, locate downloaded
 * thumbnails, and write small JPEG files.
 */
package family.momo.com.family.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

import family.momo.com.family.APPAplication;
import family.momo.com.family.MainActivity;
import family.momo.com.family.R;
import family.momo.com.family.album.PreviewActivity;
import family.momo.com.family.album.SelectPhotoActivity;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * The chat jobs, each from the launcher, signed in, with the peer on its own socket.
 */
public class ChatJobsTest extends ChatTestBase {

    @Test
    public void chatTabListsGroupAndMembersAndOpensConversation() throws Exception {
        MainActivity main = signInWithPeer();
        // The peer writes before the chat tab is opened, so the tab must pick up a message that
        // arrived while it was not showing.
        peer.send(peerFrame(0, "你好", 0, false).toJSONString());
        RecyclerView list = chatTab(main);
        // Row 0 is the circle's group and row 1 the peer; the layout is redone on each check
        // because the adapter updates asynchronously.
        waitFor(() -> {
            layout(list);
            return list.getChildCount() == 2 && text(list.getChildAt(1), R.id.chat_style_txt_msg).equals("你好");
        });
        assertEquals(APPAplication.circleName, text(list.getChildAt(0), R.id.chat_style_txt_name));
        assertEquals(peerName, text(list.getChildAt(1), R.id.chat_style_txt_name));
        // Only the row with an unread message shows its dot; the group row, which has none, keeps
        // it invisible.
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.chat_style_dot).getVisibility());
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.chat_style_dot).getVisibility());

        Chat_msg chat = openRow(list, 1);
        assertEquals(peerId, chat.getIntent().getStringExtra("otherID"));
        // The default is true, so the check fails if the extra is missing as well as when it is
        // wrong.
        assertEquals(false, chat.getIntent().getBooleanExtra("isgroup", true));
        assertEquals("你好", text(lastRow(chat.msgList), R.id.chat_msg_style_txt_msg_left));
    }

    @Test
    public void textIsEchoedDeliveredNotifiedAndRead() throws Exception {
        MainActivity main = signInWithPeer();
        RecyclerView list = chatTab(main);
        Chat_msg chat = openRow(list, 1);
        // With empty input the attach button shows and send is gone; typing swaps them, and
        // sending swaps them back.
        assertEquals(View.VISIBLE, chat.attachButton.getVisibility());
        assertEquals(View.GONE, chat.sendButton.getVisibility());
        chat.inputEdit.setText("早上好");
        assertEquals(View.VISIBLE, chat.sendButton.getVisibility());
        assertEquals(View.GONE, chat.attachButton.getVisibility());
        chat.sendButton.performClick();
        assertEquals(View.VISIBLE, chat.attachButton.getVisibility());
        // The sent text must reach the peer's socket addressed to the peer's id.
        JSONObject sent = peerGets(f -> f.getIntValue("type") == 0 && "早上好".equals(f.getString("message")));
        assertEquals(peerId, sent.getString("toid"));
        waitFor(() -> text(lastRow(chat.msgList), R.id.chat_msg_style_txt_msg_right).equals("早上好"));
        // Own messages sit on the right and start as unread until the peer's read receipt arrives.
        assertEquals("未读", text(lastRow(chat.msgList), R.id.chat_msg_style_isread_right));
        // the peer opens the conversation: its read receipt turns 未读 into 已读
        callAs(peerPhone, family.momo.com.family.util.http.UrlPaths.getSetCurrentPath(peerId, APPAplication.userId,
                true, false), null);
        waitFor(() -> text(lastRow(chat.msgList), R.id.chat_msg_style_isread_right).equals("已读"));
        peer.send(peerFrame(0, "收到", 0, false).toJSONString());
        waitFor(() -> text(lastRow(chat.msgList), R.id.chat_msg_style_txt_msg_left).equals("收到"));

        // back to the list; a message now is stored, counted and notified
        chat.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
        assertTrue(chat.isFinishing());
        peer.send(peerFrame(0, "在吗", 0, false).toJSONString());
        waitFor(() -> {
            layout(list);
            return text(list.getChildAt(1), R.id.chat_style_txt_msg).equals("在吗");
        });
        // With the conversation closed, the new message updates the row's preview, sets its dot
        // and posts a notification whose content text is the message itself.
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.chat_style_dot).getVisibility());
        waitFor(() -> notification(main, "在吗") != null);

        // the group chat
        Chat_msg group = openRow(list, 0);
        group.inputEdit.setText("大家好");
        group.sendButton.performClick();
        JSONObject toGroup = peerGets(f -> "大家好".equals(f.getString("message")));
        // Group frames carry isgroup 1 and the circle id in incircle, not a single recipient.
        assertEquals(1, toGroup.getIntValue("isgroup"));
        assertEquals(APPAplication.circleId, toGroup.getString("incircle"));
        waitFor(() -> text(lastRow(group.msgList), R.id.chat_msg_style_txt_msg_right).equals("大家好"));
    }

    @Test
    public void eachChatsNotificationOpensItsOwnChat() throws Exception {
        MainActivity main = signInWithPeer();
        peer.send(peerFrame(0, "在吗", 0, false).toJSONString());
        waitFor(() -> notification(main, "在吗") != null);
        peer.send(peerFrame(0, "开饭了", 0, true).toJSONString());
        // The group message's notification text is prefixed with the sender's name, e.g. peerName
        // + ":开饭了", which keeps it apart from the private one.
        waitFor(() -> notification(main, peerName + ":开饭了") != null);

        // the private chat's notification still opens the private chat
        PendingIntent first = notification(main, "在吗").contentIntent;
        assertFalse("cancelled by the second", shadowOf(first).isCanceled());
        // Firing the first notification must start the private chat and not the group chat that
        // notified later.
        first.send();
        Intent open = nextStarted(Chat_msg.class);
        assertEquals(peerId, open.getStringExtra("otherID"));
        assertFalse(open.getBooleanExtra("isgroup", true));
    }

    @Test
    public void backClosesTheOpenPanelAndKeepsTheChat() throws Exception {
        MainActivity main = signInWithPeer();
        Chat_msg chat = openRow(chatTab(main), 1);
        chat.attachButton.performClick();
        assertEquals(View.VISIBLE, chat.attachPanel.getVisibility());
        // Back is sent as a full down and up pair through dispatchKeyEvent, as a real key press is
        // delivered.
        chat.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        chat.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        // While the attach panel is open, back only closes it and the chat stays open.
        assertEquals(View.GONE, chat.attachPanel.getVisibility());
        assertFalse(chat.isFinishing());
        pause();
        // The panel must open again after it was closed by back.
        chat.attachButton.performClick();
        assertEquals(View.VISIBLE, chat.attachPanel.getVisibility());
    }

    @Test
    public void picturesAreUploadedShownOnBothSidesAndPreviewed() throws Exception {
        MainActivity main = signInWithPeer();
        Chat_msg chat = openRow(chatTab(main), 1);
        chat.findViewById(R.id.chat_msg_layout_picture).performClick();
        Intent pick = nextStarted(SelectPhotoActivity.class);
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo("beach.jpg").getPath());
        // The picker's result is fed in directly with request code 273 and the list under the
        // "pikcedList" key, the key the chat reads.
        shadowOf(chat).receiveResult(pick, 273, new Intent().putStringArrayListExtra("pikcedList", picked));

        JSONObject sent = peerGets(f -> f.getIntValue("type") == 1);
        // A picture frame's message is itself JSON holding a full-size "nor" URL and a smaller
        // "zip" URL.
        JSONObject urls = JSONObject.parseObject(sent.getString("message"));
        // The full-size upload must be downloadable from the server, i.e. its body is not empty.
        assertFalse(call("GET", urls.getString("nor"), null, null).isEmpty());
        File mine = thumbnail(urls.getString("zip"));
        waitFor(mine::exists);
        waitFor(() -> visible(lastRow(chat.msgList), R.id.chat_msg_style_img_msg_right));

        // the peer's own picture arrives the same way and shows on the left
        String zip = server.baseUrl() + "/cos/peer/rose_zip.jpg";
        put(server.baseUrl() + "/cos/peer/rose.jpg", photo("rose.jpg"));
        put(zip, photo("rose_zip.jpg"));
        JSONObject body = new JSONObject();
        body.put("nor", server.baseUrl() + "/cos/peer/rose.jpg");
        body.put("zip", zip);
        peer.send(peerFrame(1, body.toJSONString(), 0, false).toJSONString());
        File theirs = thumbnail(zip);
        waitFor(theirs::exists);
        waitFor(() -> visible(lastRow(chat.msgList), R.id.chat_msg_style_img_msg_left));

        lastRow(chat.msgList).findViewById(R.id.chat_msg_style_img_msg_left).performClick();
        Intent preview = nextStarted(PreviewActivity.class);
        // Both pictures in the conversation are offered to the preview.
        assertEquals(2, preview.getStringArrayListExtra("photos").size());
        int position = preview.getIntExtra("position", -1);
        // The peer's full-size URL must sit at 1 - position; e.g. position 0 puts it at index 1.
        assertEquals(server.baseUrl() + "/cos/peer/rose.jpg", preview.getStringArrayListExtra("photos").get(1 - position));
    }

    @Test
    public void groupMembersCardAndDialling() throws Exception {
        MainActivity main = signInWithPeer();
        RecyclerView list = chatTab(main);
        Chat_msg group = openRow(list, 0);
        group.findViewById(R.id.chat_msg_actionbar_img_right).performClick();
        Chat_msg_members members = start(Chat_msg_members.class, nextStarted(Chat_msg_members.class));
        RecyclerView rows = members.findViewById(R.id.chat_msg_members_listview_groups);
        layout(rows);
        // The list holds the peer and an invite row, two rows in all for this circle.
        assertEquals(2, rows.getChildCount());
        assertEquals(peerName, text(rows.getChildAt(0), R.id.chat_msg_members_style_txt_name));
        assertEquals("邀请新成员", text(rows.getChildAt(1), R.id.chat_msg_members_style_txt_name));
        rows.getChildAt(0).findViewById(R.id.chat_msg_members_style_layout_layout).performClick();
        Chat_msg_members_users card = start(Chat_msg_members_users.class, nextStarted(Chat_msg_members_users.class));
        assertEquals(peerPhone, text(card.getWindow().getDecorView(), R.id.chat_msg_members_users_txt_phone));
        card.findViewById(R.id.chat_msg_members_users_btn_sendmsg).performClick();
        Chat_msg chat = start(Chat_msg.class, nextStarted(Chat_msg.class));
        // Sending a message from the card finishes the group chat and the members screen, leaving
        // the new private chat on top.
        assertTrue(group.isFinishing() && members.isFinishing());
        assertEquals(peerId, chat.getIntent().getStringExtra("otherID"));

        // the circle shows phone numbers: the dialler opens with the member's phone
        chat.findViewById(R.id.chat_msg_actionbar_img_right).performClick();
        Intent dial = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + peerPhone, dial.getDataString());
    }

    @Test
    public void videoCallRingsAcceptsOpensRoomsAndHangsUp() throws Exception {
        MainActivity main = signInWithPeer();
        // Microphone and camera are granted before the call so that the call screens can go ahead.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        Chat_msg chat = openRow(chatTab(main), 1);
        chat.findViewById(R.id.chat_msg_layout_video).performClick();
        JSONObject invite = peerGets(f -> f.getIntValue("type") == 2);
        // The video button's invite carries item 2; the voice call later in this test uses item 3.
        assertEquals(2, invite.getIntValue("item"));
        VedioChat_Send ringing = start(VedioChat_Send.class, nextStarted(VedioChat_Send.class));
        assertEquals(peerName, text(ringing.getWindow().getDecorView(), R.id.chat_vedio_send_name));

        // The accept frame (type 10) echoes the invite's message, which the room takes as its
        // "chatroom" name.
        peer.send(reply(invite, 10, invite.getString("message")).toJSONString());
        PartyRoomActivity room = start(PartyRoomActivity.class, nextStarted(PartyRoomActivity.class));
        assertTrue(ringing.isFinishing());
        assertEquals(invite.getString("message"), room.getIntent().getStringExtra("chatroom"));
        assertEquals(peerName, text(room.getWindow().getDecorView(), R.id.party_room_name));
        // The video room adds the local preview to its container, and the voice room below leaves
        // it empty.
        assertEquals(1, room.videoContainer.getChildCount()); // the local preview
        room.findViewById(R.id.party_room_endcall).performClick();
        assertTrue(room.isFinishing());
        JSONObject ended = peerGets(f -> f.getIntValue("type") == 7);
        // The end frame keeps the invite's caller id.
        assertEquals(invite.getString("fromid"), ended.getString("fromid"));
        // Both flags must be cleared after hanging up, or a next call could be blocked.
        waitFor(() -> !APPAplication.inRoom && !APPAplication.videoCalling);

        // the peer calls back (voice): the incoming screen, accept, the room on this side too
        JSONObject call = peerFrame(2, "room-2", 3, false);
        peer.send(call.toJSONString());
        VedioChat_Receive incoming = start(VedioChat_Receive.class, nextStarted(VedioChat_Receive.class));
        assertEquals(peerName, text(incoming.getWindow().getDecorView(), R.id.chat_vedio_receive_name));
        incoming.findViewById(R.id.chat_vedio_receive_accept).performClick();
        assertTrue(incoming.isFinishing());
        JSONObject accepted = peerGets(f -> f.getIntValue("type") == 10 && "room-2".equals(f.getString("message")));
        // Accepting an incoming call answers with the invite's sides, so fromid is still the peer
        // who called.
        assertEquals(peerId, accepted.getString("fromid"));
        PartyRoomActivity voiceRoom = start(PartyRoomActivity.class, nextStarted(PartyRoomActivity.class));
        assertEquals(0, voiceRoom.videoContainer.getChildCount());
        voiceRoom.findViewById(R.id.party_room_endcall).performClick();
        // Hanging up a voice room sends type 7 with item 3.
        peerGets(f -> f.getIntValue("type") == 7 && f.getIntValue("item") == 3);
    }

    /** The peer's answer to a call frame, with the call's sides as the invite has them. */
    JSONObject reply(JSONObject invite, int type, String message) {
        // The frame keeps the invite's item, and the four side keys are copied over so the answer
        // names the same caller and callee as the invite rather than the sides peerFrame set.
        JSONObject frame = peerFrame(type, message, invite.getIntValue("item"), false);
        for (String key : new String[]{"fromid", "toid", "fromusername", "tousername"}) {
            frame.put(key, invite.getString(key));
        }
        return frame;
    }

    /**
     * Scans every notification posted so far and returns the first whose content text equals the
     * given text, or null when none matches; String.valueOf turns a null content text into "null"
     * rather than throwing.
     */
    static Notification notification(MainActivity main, String text) {
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            if (text.equals(String.valueOf(shadowOf(n).getContentText()))) {
                return n;
            }
        }
        return null;
    }

    File thumbnail(String zipUrl) {
        // Downloaded thumbnails go under thumbnailPath/peerId/zip/ with the URL's last path
        // segment as the name, e.g. ".../cos/peer/rose_zip.jpg" gives
        // thumbnailPath/<peerId>/zip/rose_zip.jpg; a URL with no '/' is used whole.
        return new File(APPAplication.thumbnailPath + "/" + peerId + "/zip/" + zipUrl.substring(zipUrl.lastIndexOf('/') + 1));
    }

    static File photo(String name) throws Exception {
        // Uses one fixed colour, for tests that only need some valid JPEG.
        return photo(name, 0xFF3366CC);
    }

    static File photo(String name, int color) throws Exception {
        // Writes into the cache directory under the given name, replacing any earlier file of that
        // name.
        File file = new File(context().getCacheDir(), name);
        // A 64 by 48 bitmap filled with one colour and compressed as JPEG at quality 90 keeps the
        // file small.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
