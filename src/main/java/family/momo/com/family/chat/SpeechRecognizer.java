/*
 * Wraps an NlsClient transcriber that has its own recorder, as a lazily created singleton.
 * initialize builds the client and the transcriber around the given callback, sets token, app key,
 * intermediate results, punctuation and inverse text normalization, and starts it. startRecording
 * and stopRecording then switch it using the started flag, and release frees the client. Before
 * initialize both recording calls do nothing.
 */
package family.momo.com.family.chat;

import com.alibaba.idst.util.NlsClient;
import com.alibaba.idst.util.SpeechTranscriberWithRecorder;
import com.alibaba.idst.util.SpeechTranscriberWithRecorderCallback;

import family.momo.com.family.APPAplication;

public class SpeechRecognizer {

    private NlsClient nlsClient;
    private SpeechTranscriberWithRecorder transcriber;
    public static SpeechRecognizer instance;
    boolean ready = false;
    boolean enabled = false;
    /**
     * After initialize this is already true, so startRecording returns 0 until stopRecording
     * clears it.
     */
    boolean started = false;

    public static SpeechRecognizer getInstance() {
        if (instance == null) {
            synchronized (RtcManager.class) {
                if(instance == null)
                    instance = new SpeechRecognizer();
            }
        }

        return instance;
    }

    public SpeechRecognizer initialize(SpeechTranscriberWithRecorderCallback callback) {
        nlsClient = new NlsClient();
        transcriber = nlsClient.createTranscriberWithRecorder(callback);
        transcriber.setToken(APPAplication.apiKey);
        transcriber.setAppkey("YOUR_NLS_APP_KEY");
        transcriber.enableIntermediateResult(true);
        transcriber.enablePunctuationPrediction(true);
        transcriber.enableInverseTextNormalization(true);
        transcriber.start();
        started = true;
        return this;
    }

    public void release() {
        // Only the client is released; transcriber and started keep their values.
        if (nlsClient != null) nlsClient.release();
    }

    public int startRecording() {
        // Returns 0 when there is no transcriber or it is already started; otherwise returns the
        // result of transcriber.start().
        if (transcriber == null || started) return 0;
        int ret = transcriber.start();
        started = true;
        return ret;
    }

    public SpeechRecognizer stopRecording() {
        // A stop without a prior start leaves the transcriber alone and still returns this for
        // chaining.
        if (transcriber!= null && started) {
            transcriber.stop();
            started = false;
        }
        return this;
    }
}
