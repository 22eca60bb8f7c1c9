/*
 * Progress listener that ignores every update; upload() passes it.
 */
package family.momo.com.family.util.http;

final class NullProgressListener implements ProgressRequestBody.ProgressListener {
    @Override
    public void onProgress(long bytesSend, long totalSend) {

    }
}
