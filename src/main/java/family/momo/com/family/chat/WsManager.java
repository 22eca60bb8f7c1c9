/*
 * Singleton WebSocket client for chat. connect opens a socket with a WsListener, and incoming text
 * frames go to the current MessageListener. Sends made while not connected are queued in
 * pendingMessages and replayed after the next successful connection. Drops and connect errors call
 * reconnect, which posts ConnectRunnable with a growing delay capped at 60 s; once connected,
 * HeartbeatRunnable on heartbeatHandler sends periodic empty texts. The Handlers bind to the
 * thread that first calls getInstance, which must therefore have a Looper.
 */
package family.momo.com.family.chat;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;

import family.momo.com.family.APPAplication;
import family.momo.com.family.MainActivity;
import family.momo.com.family.util.http.GpsUtil;

import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketFrame;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WsManager {


    /**
     * Socket callbacks that move the shared static connect state and decide when to reconnect,
     * deliver messages and replay the queue.
     */
    class WsListener extends WebSocketAdapter {

        @Override
        public void onDisconnected(WebSocket webSocket, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer) throws Exception {
            super.onDisconnected(webSocket, serverCloseFrame, clientCloseFrame, closedByServer);
            Log.e(TAG, "断开连接: " + " frame:" + serverCloseFrame + "  是否服务器关闭:" + closedByServer);

            // Marked failed first; the conflict branch below overrides it so the reconnect check
            // skips this drop.
            setConnectState(ConnectState.CONNECT_FAIL);

            // Only a normal close (code 1000) sent by the server with that exact reason text
            // counts as an account conflict. It broadcasts code 1000 on the main activity action
            // and blocks auto-reconnect.
            if (serverCloseFrame != null && (serverCloseFrame.getCloseCode() == 1000) && closedByServer && "账号冲突".equals(serverCloseFrame.getCloseReason())) {
                Log.e("momo", "进入重新登录状态");
                setConnectState(ConnectState.CONNECT_FLICT);
                Intent intent = new Intent(APPAplication.mainActivityAction);
                intent.putExtra("code", 1000);
                MainActivity.appContext.sendBroadcast(intent);
            } else {
                Log.e("momo", "没有进入重新登录状态");
            }

            // Other drops reconnect unless close() has cleared reconnectEnabled.
            if (getConnectState() != ConnectState.CONNECT_FLICT) {
                if (reconnectEnabled) {
                    reconnect();
                }
            }
        }


        @Override
        public void onConnectError(WebSocket webSocket, WebSocketException cause) throws Exception {
            super.onConnectError(webSocket, cause);
            Log.e(TAG, "连接错误");
            WsManager.setConnectState(ConnectState.CONNECT_FAIL);
            // Every connect error schedules a retry through the backoff in reconnect.
            reconnect();
        }

        @Override
        public void onTextMessage(WebSocket webSocket, String message) throws Exception {
            super.onTextMessage(webSocket, message);
            Log.e(TAG, message);
            // Chat messages of type 0 or 1 sent by the current user are forwarded with isreadmy
            // set to 1. Everything else, including text that fails to parse as JSON, is forwarded
            // unchanged.
            if (message != null && !message.equals("")) {
                try {
                    JSONObject jo = new JSONObject(message);
                    int type = jo.getInt("type");
                    if (type == 0 || type == 1) {
                        if (jo.getString("fromid").equals(APPAplication.userId)) {
                            jo.remove("isreadmy");
                            jo.put("isreadmy", 1);
                            messageListener.onMessage(jo.toString());
                            return;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            messageListener.onMessage(message);
        }

        @Override
        public void onConnected(WebSocket websocket, Map<String, List<String>> headers) throws Exception {
            super.onConnected(websocket, headers);
            Log.e(TAG, "连接成功");
            WsManager.setConnectState(ConnectState.CONNECT_SUCCESS);
            // Resets the backoff count and drops any queued retry, then starts the heartbeat 15 s
            // later.
            resetReconnect();
            heartbeatHandler.postDelayed(heartbeatTask, 15000L);
            // resend pending messages
            List<String> resend = new LinkedList<>(pendingMessages);
            pendingMessages.clear();
            for (String message : resend) {
                // A failed resend re-queues the text inside sendMessage, and ResendCallback then
                // asks for another reconnect.
                getInstance().sendMessage(message, new ResendCallback(this), 3000L, 1);
            }
        }
    }

    public interface ResponseCallback<T> {
        void onError(String error);
    }

    public interface MessageListener<T> {
        void onMessage(String message);
    }

    private final String TAG = WsManager.class.getSimpleName();
    private static WsManager instance;
    /**
     * Texts that could not be sent, in send order; drained only by onConnected.
     */
    private List<String> pendingMessages = new LinkedList<>();
    WebSocket webSocket;
    private static String storagePath = APPAplication.wsUrl + APPAplication.pendingUserId + "/" + APPAplication.appKey;
    private static String cachePath = APPAplication.wsUrl + APPAplication.pendingUserId + "/" + APPAplication.appKey;
    private static String backupPath = cachePath;
    String url;
    /**
     * isConnected reports whether connect got past its network check, not whether the socket is
     * open.
     */
    private static boolean connected = false;
    MessageListener messageListener = new WsMessageListener(this);
    /**
     * Backoff: 3 s for the first three retries, then 3 s times (count - 2), capped at 60 s.
     */
    private int reconnectCount = 0;
    private long reconnectDelay = 3000L;
    private long maxReconnectDelay = 60000L;
    private Handler reconnectHandler = new Handler();
    private Runnable reconnectTask = new ConnectRunnable(this);
    WsListener wsListener;
    /**
     * Time in ms of the last heartbeat sent; starting at 0 makes the first heartbeat run send.
     */
    long lastHeartbeat = 0L;
    Handler heartbeatHandler = new Handler();
    private Runnable heartbeatTask = new HeartbeatRunnable(this);

    private WsManager() {
    }

    public enum ConnectState {
        CONNECT_SUCCESS, CONNECT_FAIL, CONNECTING, CONNECT_FLICT
    }

    /**
     * Static and shared, and null until connect or a callback sets it; reconnect treats null as
     * not CONNECTING.
     */
    private static ConnectState connectState;

    /**
     * Volatile because it is written by connect and close and read inside listener callbacks.
     */
    private static volatile boolean reconnectEnabled = true;

    private ConnectState getConnectState() {
        return connectState;
    }

    public static void setConnectState(ConnectState state) {
        connectState = state;

    }

    public static WsManager getInstance() {
        if (instance == null) {
            synchronized (WsManager.class) {
                if (instance == null) {
                    instance = new WsManager();
                }
            }
        }
        return instance;
    }

    public static boolean isConnected() {
        return connected;
    }

    /**
     * Requires an active network reported as CONNECTED; a missing ConnectivityManager counts as
     * unavailable.
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) APPAplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected() && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }

        }
        return false;
    }

    public static boolean isReconnectEnabled() {
        return reconnectEnabled;
    }

    private void resetReconnect() {
        reconnectCount = 0;
        reconnectHandler.removeCallbacks(reconnectTask);
    }

    public void setMessageListener(MessageListener messageListener) {
        this.messageListener = messageListener;
    }

    /**
     * data is cast to String. Checks run in order (network, socket, then state), and each failure
     * queues the text for replay and reports a reason to callback, which must be non-null.
     */
    public <T> void sendMessage(T data, ResponseCallback callback, long timeout, int limit) {
        String message = (String) data;
        Log.e("momo", "WsManager: sendReq: 发送的字符串为：" + message);
        if (!isNetworkAvailable()) {
            pendingMessages.add(message);
            Log.e("momo", "网络不可用");
            callback.onError("网络不可用");
        } else if (webSocket == null || !webSocket.isOpen()) {
            pendingMessages.add(message);
            Log.e("momo", "连接断开");
            callback.onError("连接断开");
        } else if (getConnectState() == ConnectState.CONNECTING) {
            pendingMessages.add(message);
            callback.onError("正在连接");
            Log.e("momo", "正在连接");
        } else if (getConnectState() == ConnectState.CONNECT_FAIL) {
            pendingMessages.add(message);
            callback.onError("连接出错");
            Log.e("momo", "连接出错");
        } else {
            // Sent only when the network is up, the socket is open and the state is neither
            // CONNECTING nor CONNECT_FAIL; no result reaches the callback.
            webSocket.sendText(message);
            Log.e("momo", "正在发送");
        }
    }

    public void connect(String connectUrl) {
        // Without network nothing is stored, so url stays unset and reconnect cannot retry until a
        // later connect passes this check.
        if (!GpsUtil.isNetworkAvailable(APPAplication.getAppContext())) {
            Log.e("momo", "WsManager: init: 网络不可用");
            return;
        }
        url = connectUrl;
        connected = true;
        // A close() before this connect must not keep later drops from reconnecting.
        reconnectEnabled = true;
        try {
            wsListener = new WsListener();
            WebSocket socket = new WebSocketFactory().createSocket(connectUrl, 5000);
            socket.setFrameQueueSize(5);
            socket.setMissingCloseFrameAllowed(false);
            socket.addListener(wsListener);//设置监听器
            webSocket = socket;
            // Set before the async connect, so sendMessage queues and reconnect waits while the
            // handshake runs.
            WsManager.setConnectState(ConnectState.CONNECTING);
            socket.connectAsynchronously();//连接
            Log.e(TAG, "第一次连接,地址：" + connectUrl);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void close() {
        if (webSocket != null) {
            // Cleared before disconnect so the resulting onDisconnected does not reconnect.
            reconnectEnabled = false;
            webSocket.disconnect();
        }
    }

    public void reconnect() {
        // Without network the backoff count resets and nothing is scheduled, so the next attempt
        // starts over at 3 s.
        if (!isNetworkAvailable()) {
            reconnectCount = 0;
            Log.e("reconnect", "重连失败网络不可用");
            return;
        }
        Log.e("reconnect", "ws!=null:" + (webSocket != null));
        Log.e("reconnect", "getStatus:" + getConnectState());
        // Needs a url from connect, a socket that is missing or closed, and no attempt in flight;
        // a second call while CONNECTING does nothing.
        if (url != null && (webSocket == null || !webSocket.isOpen()) && getConnectState() != ConnectState.CONNECTING) {
            reconnectCount++;
            setConnectState(ConnectState.CONNECTING);
            long reconnectTime = reconnectDelay;
            // Worked example: counts 1-3 wait 3 s, count 4 waits 6 s, count 5 waits 9 s, and from
            // count 22 (3 s × 20) the 60 s cap holds.
            if (reconnectCount > 3) {
                reconnectTime *= (reconnectCount - 2);
                if (reconnectTime > maxReconnectDelay) {
                    reconnectTime = maxReconnectDelay;
                }
            }
            Log.e(TAG, "准备开始第%d次重连,重连间隔%d -- url:%s" + reconnectCount + reconnectTime + url);
            reconnectHandler.postDelayed(reconnectTask, reconnectTime);
            // The heartbeat stops while reconnecting; onConnected posts it again.
            heartbeatHandler.removeCallbacks(heartbeatTask);
        }
    }
}
