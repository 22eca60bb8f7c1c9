package family.momo.com.family.chat;

import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import family.momo.com.family.APPAplication;
import family.momo.com.family.AppTest;
import family.momo.com.family.MainActivity;
import family.momo.com.family.R;
import family.momo.com.family.util.http.UrlPaths;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.After;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

/**
 * Chat jobs run between the signed-in app (user "me") and a second member of its circle (the peer),
 * who speaks the app's frames over a plain websocket of its own.
 */
abstract class ChatTestBase extends AppTest {
    static int seq;
    String peerId, peerName = "妈妈", peerPhone;
    Peer peer;
    int peerAvatarColor;

    /** The websocket of the peer; it keeps every frame the relay sends it. */
    static class Peer extends WebSocketClient {
        final List<JSONObject> frames = new ArrayList<>();

        Peer(String url) throws Exception {
            super(new URI(url));
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
        }

        @Override
        public synchronized void onMessage(String message) {
            frames.add(JSONObject.parseObject(message));
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
        }

        @Override
        public void onError(Exception ex) {
        }

        synchronized JSONObject find(Predicate<JSONObject> match) {
            for (JSONObject frame : frames) {
                if (match.test(frame)) {
                    return frame;
                }
            }
            return null;
        }
    }

    /**
     * Signs "爸爸" in from the launcher, in a circle that also holds the peer, who is online (with
     * an avatar of peerAvatarColor, unless 0), and the other members named, who are not.
     */
    MainActivity signInWithPeer(String... otherMembers) throws Exception {
        seq++;
        String phone = "1380000" + String.format("%04d", seq * 2);
        peerPhone = "1380000" + String.format("%04d", seq * 2 + 1);
        List<String> members = new ArrayList<>(Arrays.asList(peerPhone, peerName));
        for (String member : otherMembers) {
            members.add("1390000" + String.format("%04d", seq));
            members.add(member);
        }
        MainActivity main = signIn(phone, "爸爸", "一家人" + seq, members.toArray(new String[0]));
        peer = new Peer(server.wsUrl() + peerPhone + "/key" + peerPhone);
        assertTrue(peer.connectBlocking());
        waitFor(() -> WsManager.getInstance().webSocket != null && WsManager.getInstance().webSocket.isOpen());
        return main;
    }

    /** The peer's id, and the avatar the app is to load at its start. */
    @Override
    protected void beforeStart() {
        peerId = JSONObject.parseObject(call("GET", UrlPaths.getAuthPath(peerPhone, "key" + peerPhone), null, null))
                .getString("id");
        if (peerAvatarColor != 0) {
            String avatar = server.baseUrl() + "/cos/avatar/peer" + seq + ".png";
            try {
                put(avatar, ChatJobsTest.photo("avatar.jpg", peerAvatarColor));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            callAs(peerPhone, UrlPaths.getModifyUserAvatarPath() + "?avatar_url=" + avatar, null);
        }
    }

    /** The app's singletons outlive a test's application: each test starts with fresh ones. */
    @After
    public void closeSockets() throws Exception {
        if (peer != null) {
            peer.closeBlocking();
        }
        WsManager.getInstance().close();
    }

    /** A frame as the app builds it, from the peer to me (or to the circle when group). */
    JSONObject peerFrame(int type, String message, int item, boolean group) {
        JSONObject frame = new JSONObject(true);
        frame.put("message", message);
        frame.put("fromusername", peerName);
        frame.put("fromid", peerId);
        frame.put("toid", group ? APPAplication.circleId : APPAplication.userId);
        frame.put("tousername", group ? APPAplication.circleName : APPAplication.userName);
        frame.put("isgroup", group ? 1 : 0);
        frame.put("type", type);
        frame.put("isreadot", 0);
        frame.put("isreadmy", 0);
        frame.put("createtime", System.currentTimeMillis());
        frame.put("item", item);
        frame.put("incircle", APPAplication.circleId);
        return frame;
    }

    /** Opens the chat tab of the main screen and returns its list, laid out. */
    RecyclerView chatTab(MainActivity main) {
        main.findViewById(R.id.mainactivity_layout_communicate).performClick();
        idle();
        RecyclerView list = main.findViewById(R.id.chat_list_users);
        layout(list);
        return list;
    }

    /** Taps a row of the chat tab and opens the conversation it starts. */
    Chat_msg openRow(RecyclerView list, int row) {
        layout(list);
        list.getChildAt(row).findViewById(R.id.chat_style_layout_layout).performClick();
        return start(Chat_msg.class, nextStarted(Chat_msg.class));
    }

    /** Measures and lays the view out on a 1080x1920 screen, so a list binds its rows. */
    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** The text of the row's view; "" while the row is not there yet. */
    static String text(View row, int id) {
        return row == null ? "" : ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Whether the row is there and its view shown. */
    static boolean visible(View row, int id) {
        return row != null && row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The last row of a conversation, laid out. */
    static View lastRow(RecyclerView msgs) {
        layout(msgs);
        return msgs.getChildAt(msgs.getChildCount() - 1);
    }

    /** Waits for the peer to receive a frame that matches. */
    JSONObject peerGets(Predicate<JSONObject> match) {
        JSONObject[] found = new JSONObject[1];
        waitFor(() -> (found[0] = peer.find(match)) != null);
        return found[0];
    }

    /** Puts a file into the object store, as the peer's own upload does. */
    static void put(String url, File file) throws IOException {
        call("PUT", url, null, Files.readAllBytes(file.toPath()));
    }
}
