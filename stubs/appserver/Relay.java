package appserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * Part of the stand-in for the app's server: the websocket relay at ws://127.0.0.1:port/phone/key.
 * Text frames are the app's message objects. Chat messages (types 0 and 1) go back to the sender
 * and on to the peer, or to every member of the circle; call signalling goes to both sides of the
 * call; frames for someone offline are kept and sent when they connect. A second connection of
 * the same phone from another device closes the first with code 1000, reason "账号冲突".
 */
final class Relay extends WebSocketServer {
    private final AppServer server;
    private final CountDownLatch started = new CountDownLatch(1);
    /** user id -> the socket it uses now */
    private final Map<String, WebSocket> sockets = new HashMap<>();
    /** user id -> frames kept while it was offline */
    private final Map<String, List<JSONObject>> kept = new HashMap<>();
    /** user id -> the other side of the call it is in */
    private final Map<String, String> calls = new HashMap<>();
    /** user id -> the peer id (or "group:" + circle id) of the chat it has open */
    private final Map<String, String> current = new HashMap<>();

    Relay(AppServer server) {
        super(new InetSocketAddress("127.0.0.1", 0));
        this.server = server;
        setReuseAddr(true);
    }

    int startAndWait() throws InterruptedException {
        start();
        started.await();
        return getPort();
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    /** The socket's path is "/phone/key"; its attachment is {user id, key}. */
    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        String[] path = conn.getResourceDescriptor().replaceFirst("^/", "").split("/");
        synchronized (server) {
            AppServer.User user = server.userByPhone(path[0]);
            if (user == null || path.length < 2) {
                conn.close(1008, "unknown user");
                return;
            }
            conn.setAttachment(new String[]{user.id, path[1]});
            WebSocket old = sockets.put(user.id, conn);
            if (old != null && old.isOpen() && !path[1].equals(((String[]) old.getAttachment())[1])) {
                old.close(1000, "账号冲突");
            }
            List<JSONObject> waiting = kept.remove(user.id);
            if (waiting != null) {
                for (JSONObject frame : waiting) {
                    conn.send(frame.toJSONString());
                }
            }
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        synchronized (server) {
            String[] who = conn.getAttachment();
            if (who != null && sockets.get(who[0]) == conn) {
                sockets.remove(who[0]);
                current.remove(who[0]);
                String peer = calls.remove(who[0]);
                if (peer != null) {
                    calls.remove(peer);
                }
            }
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        ex.printStackTrace();
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        if (message.trim().isEmpty()) {
            return; // the client's heartbeat
        }
        JSONObject frame;
        try {
            frame = JSON.parseObject(message);
        } catch (RuntimeException e) {
            return;
        }
        synchronized (server) {
            route(frame);
        }
    }

    private void route(JSONObject frame) {
        int type = frame.getIntValue("type");
        String from = frame.getString("fromid");
        String to = frame.getString("toid");
        switch (type) {
            case 2: // call invite: to the callee, back to the caller; type 12 when the callee is busy
                if (calls.containsKey(to)) {
                    deliver(from, frame(12, "对方正在通话中", to, frame.getString("tousername"), from,
                            frame.getString("fromusername"), 0, frame.getIntValue("item"),
                            frame.getString("incircle")), false);
                    return;
                }
                calls.put(from, to);
                calls.put(to, from);
                frame.put("is_cached", 0);
                deliver(from, frame, false);
                if (sockets.containsKey(to)) {
                    deliver(to, frame, false);
                } else {
                    JSONObject cached = frame.clone();
                    cached.put("is_cached", 1);
                    deliver(to, cached, true);
                }
                return;
            case 7: // ended
            case 8: // cancelled
            case 9: // refused
                calls.remove(from);
                calls.remove(to);
                deliver(from, frame, true);
                deliver(to, frame, true);
                return;
            case 10: // accepted: both open the room
            case 11: // room content
                deliver(from, frame, false);
                deliver(to, frame, false);
                return;
            case 5:
            case 12:
                deliver(to, frame, type == 5);
                return;
            default: // chat: to the whole circle, or back to the sender and on to the peer
                if (frame.getIntValue("isgroup") == 1) {
                    String circleId = frame.getString("incircle") != null ? frame.getString("incircle") : to;
                    for (String member : server.membersOf(circleId)) {
                        deliver(member, frame, true);
                    }
                    return;
                }
                deliver(from, frame, true);
                if (to != null && !to.equals(from)) {
                    deliver(to, frame, true);
                    if (from.equals(current.get(to))) {
                        deliver(from, receipt(to, from), true);
                    }
                }
        }
    }

    /** Sends the frame to the user's socket; when offline, keeps it for later if asked to. */
    void deliver(String userId, JSONObject frame, boolean keep) {
        if (userId == null) {
            return;
        }
        WebSocket conn = sockets.get(userId);
        if (conn != null && conn.isOpen()) {
            conn.send(frame.toJSONString());
        } else if (keep) {
            List<JSONObject> list = kept.get(userId);
            if (list == null) {
                list = new LinkedList<>();
                kept.put(userId, list);
            }
            list.add(frame);
        }
    }

    /** /chat/setCurrent: opening a one-to-one chat tells the peer its messages have been read. */
    void setCurrent(String userId, String peerId, boolean open, boolean group) {
        if (!open) {
            current.remove(userId);
            return;
        }
        current.put(userId, group ? "group:" + peerId : peerId);
        if (!group) {
            deliver(peerId, receipt(userId, peerId), true);
        }
    }

    /** /login/checkCount: whether the phone is connected now from a device with another key. */
    boolean otherDevice(String userId, String key) {
        WebSocket conn = sockets.get(userId);
        return conn != null && conn.isOpen() && !key.equals(((String[]) conn.getAttachment())[1]);
    }

    /** A circle notice (3 joined, 4 left or removed, 6 new manager, 14 dismissed) to its members. */
    void notice(int type, String circleId, String circleName, AppServer.User about, String message,
                String operatorPhone) {
        JSONObject frame = frame(type, message, about == null ? "" : about.id,
                about == null ? "" : about.name, circleId, circleName, 1, 1, circleId);
        if (operatorPhone != null) {
            frame.put("opphone", operatorPhone);
        }
        for (String member : new ArrayList<>(server.membersOf(circleId))) {
            deliver(member, frame, true);
        }
    }

    private static JSONObject receipt(String readerId, String senderId) {
        return frame(5, "", readerId, "", senderId, "", 0, 0, "");
    }

    static JSONObject frame(int type, String message, String fromId, String fromName, String toId,
                            String toName, int isGroup, int item, String inCircle) {
        JSONObject frame = new JSONObject(true);
        frame.put("type", type);
        frame.put("message", message);
        frame.put("fromid", fromId);
        frame.put("fromusername", fromName);
        frame.put("toid", toId);
        frame.put("tousername", toName);
        frame.put("isgroup", isGroup);
        frame.put("isreadot", 0);
        frame.put("isreadmy", 0);
        frame.put("item", item);
        frame.put("incircle", inCircle);
        frame.put("createtime", System.currentTimeMillis());
        return frame;
    }
}
