/*
 * Runs one authenticated GET on its own thread. It sends the stored token as the Authorization
 * header and passes a 200 body, decoded as UTF-8, to the callback through HttpUtil.readResponse.
 * On 403 it adds the url and callback to NetStatusReceiver's pending list instead of answering.
 * HttpUtil.getRequest builds and starts it after its network check.
 */
package family.momo.com.family.util.http;

import static family.momo.com.family.util.http.HttpUtil.notifyError;
import static family.momo.com.family.util.http.HttpUtil.readResponse;

import android.util.Log;

import family.momo.com.family.NetStatusReceiver;
import family.momo.com.family.util.http.HttpUtil.PendingRequest;
import family.momo.com.family.util.http.HttpUtil.ResponseCallback;

import java.net.HttpURLConnection;
import java.net.URL;

final class AuthGetRequestThread extends Thread {
    final String url;
    final ResponseCallback listener;
    final String token;

    AuthGetRequestThread(String url, ResponseCallback listener, String token) {
        this.url = url;
        this.listener = listener;
        this.token = token;
    }

    @Override
    public void run() {
        Log.e("momo", "链接地址：" + url);
        // With a null listener the thread only logs the url and opens no connection, since there
        // would be nobody to deliver a result to.
        if (listener != null) {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url)
                        .openConnection();
                conn.setRequestMethod("GET");
                // The token goes into the header exactly as stored, so it must already hold any
                // scheme prefix the server expects.
                conn.setRequestProperty("Authorization", token);
                conn.setConnectTimeout(3 * 1000);// 连接超时3秒
                if (conn.getResponseCode() == 200) {
                    readResponse("utf-8", listener, conn);
                } else if (conn.getResponseCode() == 403) {
                    Log.e("momo", "SendPostUtil: getRequest: token非法: 请求暂存:url:" + url);
                    // Only the url and callback are kept, not the token, and the callback gets
                    // neither onSuccess nor onFailure here. Any status other than 200 or 403 also
                    // ends the thread without calling the listener.
                    NetStatusReceiver.getPendingTasks().add(new PendingRequest(url, listener));
                }
            } catch (Exception e) {
                // Connection, status and read errors all land here and reach the caller as
                // onFailure with e.toString().
                e.printStackTrace();
                notifyError(listener, e);
            }
        }
    }
}
