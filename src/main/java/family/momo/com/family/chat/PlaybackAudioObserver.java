/*
 * Implements the Agora audio frame observer by returning true for every recorded and playback
 * frame, leaving the frame bytes untouched.
 */
package family.momo.com.family.chat;

import io.agora.rtc.IAudioFrameObserver;

class PlaybackAudioObserver implements IAudioFrameObserver{

    final PartyRoomActivity activity;
    PlaybackAudioObserver(PartyRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onRecordFrame(byte[] bytes, int i, int i1, int i2, int i3) {
        return true;
    }

    @Override
    public boolean onPlaybackFrame(byte[] bytes, int i, int i1, int i2, int i3) {
        return true;
    }
}
