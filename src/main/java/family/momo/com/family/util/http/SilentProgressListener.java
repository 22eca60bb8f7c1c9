/*
 * Progress listener that ignores every update; uploadWithToken() passes it.
 */
package family.momo.com.family.util.http;

final class SilentProgressListener implements ProgressRequestBody.ProgressListener {
    @Override
    public void onProgress(long bytesSend, long totalSend) {

    }
}
