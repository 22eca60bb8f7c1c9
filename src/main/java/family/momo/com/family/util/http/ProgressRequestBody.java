package family.momo.com.family.util.http;

import e.E;
import e.F;
import e.N;
import f.g_2;
import f.s;

import java.io.IOException;

/**
 * Wraps another body and forwards its length and type unchanged. Only writing is intercepted: the
 * data passes through a ProgressSink that is given this object and the total length.
 */
public class ProgressRequestBody extends N {
    private N body;
    ProgressListener progressListener;
    long length;

    public ProgressRequestBody(F body, ProgressListener listener) {
        this.body = body;
        progressListener = listener;
    }

    @Override
    public void a(g_2 sink) throws IOException {
        long totalLength = b();
        ProgressSink progressSink = new ProgressSink(this, sink, totalLength);
        g_2 countSink = s.a(progressSink);
        body.a(countSink);
        // The flush runs only after the wrapped body has written everything into countSink.
        countSink.flush();
    }

    @Override
    public long b() throws IOException {
        return body.b();
    }

    @Override
    public E c() {
        return body.c();
    }

    /**
     * 上传的监听
     */
    public interface ProgressListener {
        void onProgress(long bytesSend, long totalSend);
    }
}
