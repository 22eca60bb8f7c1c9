// Stand-in for the Alibaba Cloud speech SDK's com.alibaba.idst.util.SpeechTranscriberWithRecorderCallback:
// the receiver of transcription results. The stand-in transcriber transcribes nothing, so it calls
// nothing here.
package com.alibaba.idst.util;

public interface SpeechTranscriberWithRecorderCallback {
}
