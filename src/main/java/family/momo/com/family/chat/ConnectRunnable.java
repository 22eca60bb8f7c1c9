package family.momo.com.family.chat;

import java.io.IOException;

class ConnectRunnable implements Runnable {
    final  WsManager wsManager;

    ConnectRunnable(WsManager wsManager) {
        this.wsManager = wsManager;
    }

    @Override
    public void run() {
        try {
            // Builds the socket with the same settings as WsManager.connect and a fresh
            // WsListener.
            d.c.a.a.P webSocket = new d.c.a.a.V().a(wsManager.url, 5000);
            webSocket.a(5);
            webSocket.a(false);
            wsManager.wsListener = wsManager.new WsListener();
            webSocket.a(wsManager.wsListener);//设置监听器
            webSocket.b();//连接
            // Replaced only if no call above threw; on IOException the old socket stays.
            wsManager.webSocket = webSocket;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
