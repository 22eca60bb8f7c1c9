// Stand-in for the Alibaba Cloud speech SDK's com.alibaba.idst.util.SpeechTranscriberWithRecorder:
// a real-time transcriber over the microphone. With no microphone or speech service here it takes
// its settings, starts and stops (0 is success), and transcribes nothing.
package com.alibaba.idst.util;

public class SpeechTranscriberWithRecorder {
    SpeechTranscriberWithRecorder(SpeechTranscriberWithRecorderCallback callback) {
    }

    public void setToken(String token) {
    }

    public void setAppkey(String appkey) {
    }

    public void enableIntermediateResult(boolean enable) {
    }

    public void enablePunctuationPrediction(boolean enable) {
    }

    public void enableInverseTextNormalization(boolean enable) {
    }

    public int start() {
        return 0;
    }

    public int stop() {
        return 0;
    }
}
