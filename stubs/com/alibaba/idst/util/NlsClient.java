// Stand-in for the Alibaba Cloud speech SDK's com.alibaba.idst.util.NlsClient: makes the
// transcriber (which, with no microphone or speech service here, transcribes nothing).
package com.alibaba.idst.util;

public class NlsClient {
    private SpeechTranscriberWithRecorder transcriber;

    public SpeechTranscriberWithRecorder createTranscriberWithRecorder(SpeechTranscriberWithRecorderCallback callback) {
        transcriber = new SpeechTranscriberWithRecorder(callback);
        return transcriber;
    }

    public void release() {
        if (transcriber != null) transcriber.stop();
        transcriber = null;
    }
}
