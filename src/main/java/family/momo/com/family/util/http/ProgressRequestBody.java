/*
 * Wraps a multipart body so that writing it goes through a ProgressSink, which is built with this
 * wrapper, the real sink and the total length. Content length and content type come straight from
 * the wrapped body.
 */
package family.momo.com.family.util.http;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.BufferedSink;
import okio.Okio;

import java.io.IOException;

public class ProgressRequestBody extends RequestBody {
    private RequestBody body;
    ProgressListener progressListener;
    long length;

    public ProgressRequestBody(MultipartBody body, ProgressListener listener) {
        this.body = body;
        progressListener = listener;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long totalLength = contentLength();
        ProgressSink progressSink = new ProgressSink(this, sink, totalLength);
        BufferedSink countSink = Okio.buffer(progressSink);
        body.writeTo(countSink);
        // The buffered sink holds bytes until it is flushed. This flush pushes the remaining bytes
        // through the ProgressSink into the real sink.
        countSink.flush();
    }

    @Override
    public long contentLength() throws IOException {
        return body.contentLength();
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    /**
     * 上传的监听
     */
    public interface ProgressListener {
        void onProgress(long bytesSend, long totalSend);
    }
}
