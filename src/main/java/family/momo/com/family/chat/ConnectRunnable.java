/*
 * Reconnect task posted by WsManager. It builds a fresh WebSocket to the manager's stored url with
 * a 5000 ms connect timeout, attaches a new WsListener and starts an asynchronous connect. The
 * socket is stored on the manager before connecting, so sendMessage and reconnect check the new
 * socket.
 */
package family.momo.com.family.chat;

import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketFactory;

import java.io.IOException;

class ConnectRunnable implements Runnable {
    final  WsManager wsManager;

    ConnectRunnable(WsManager wsManager) {
        this.wsManager = wsManager;
    }

    @Override
    public void run() {
        try {
            WebSocket webSocket = new WebSocketFactory().createSocket(wsManager.url, 5000);
            webSocket.setFrameQueueSize(5);
            webSocket.setMissingCloseFrameAllowed(false);
            // WsListener is an inner class, so it is created through the manager instance to bind
            // it to that manager's state.
            wsManager.wsListener = wsManager.new WsListener();
            webSocket.addListener(wsManager.wsListener);//设置监听器
            wsManager.webSocket = webSocket;
            webSocket.connectAsynchronously();//连接
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
