/*
 * Transcriber callback that PartyRoomActivity passes to SpeechRecognizer.initialize; it holds that
 * activity in a final field.
 */
package family.momo.com.family.chat;

import com.alibaba.idst.util.SpeechTranscriberWithRecorderCallback;

/**
 * Receives the call room's transcription results.
 */
class RoomTranscriberCallback implements SpeechTranscriberWithRecorderCallback {
    final PartyRoomActivity activity;

    RoomTranscriberCallback(PartyRoomActivity activity) {
        this.activity = activity;
    }
}
