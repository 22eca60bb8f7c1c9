package family.momo.com.family.util.http;

import java.io.IOException;

import okio.Buffer;
import okio.ForwardingSink;
import okio.Sink;

/**
 * Counts the bytes of a request body as they are written and reports them to the body's
 * ProgressListener.
 */
final class ProgressSink extends ForwardingSink {
    final ProgressRequestBody body;
    final long total;
    long written;

    ProgressSink(ProgressRequestBody body, Sink delegate, long total) {
        super(delegate);
        this.body = body;
        this.total = total;
    }

    @Override
    public void write(Buffer source, long byteCount) throws IOException {
        super.write(source, byteCount);
        written += byteCount;
        body.progressListener.onProgress(written, total);
    }
}
