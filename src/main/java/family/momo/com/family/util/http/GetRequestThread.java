/*
 * Runs one GET with no Authorization header on its own thread and decodes a 200 body with the
 * caller's charset through HttpUtil.readResponse. Exceptions are reported through notifyError.
 */
package family.momo.com.family.util.http;

import static family.momo.com.family.util.http.HttpUtil.notifyError;
import static family.momo.com.family.util.http.HttpUtil.readResponse;

import family.momo.com.family.util.http.HttpUtil.ResponseCallback;

import java.net.HttpURLConnection;
import java.net.URL;

final class GetRequestThread extends Thread {
    final ResponseCallback listener;
    final String url;
    final String charset;

    GetRequestThread(ResponseCallback listener, String url, String charset) {
        this.listener = listener;
        this.url = url;
        this.charset = charset;
    }

    @Override
    public void run() {
        if (listener != null) {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url)
                        .openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(3 * 1000);// 连接超时3秒
                // Only status 200 reaches the listener. Any other status ends the thread with
                // neither onSuccess nor onFailure called.
                if (conn.getResponseCode() == 200) {
                    readResponse(charset, listener, conn);
                }
            } catch (Exception e) {
                e.printStackTrace();
                notifyError(listener, e);
            }
        }
    }
}
