/*
 * Forwards each upload progress update to a ProgressCallback and logs the total and sent byte
 * counts first. uploadWithProgress() wraps its callback in one.
 */
package family.momo.com.family.util.http;

import android.util.Log;

import family.momo.com.family.util.http.HttpUtil.ProgressCallback;

final class ProgressListenerAdapter implements ProgressRequestBody.ProgressListener {
    final ProgressCallback listener;

    ProgressListenerAdapter(ProgressCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onProgress(long bytesSend, long totalSend) {
        Log.e("momo", totalSend + ":" + bytesSend);
        listener.onProgress(bytesSend, totalSend);
    }
}
