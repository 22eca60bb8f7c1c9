// Stand-in for the Agora RTC SDK's io.agora.rtc.IAudioFrameObserver: would receive the recorded and
// played sound; the stand-in engine has no media, so it is never called.
package io.agora.rtc;

public interface IAudioFrameObserver {
    boolean onRecordFrame(byte[] samples, int numOfSamples, int bytesPerSample, int channels, int samplesPerSec);

    boolean onPlaybackFrame(byte[] samples, int numOfSamples, int bytesPerSample, int channels, int samplesPerSec);
}
