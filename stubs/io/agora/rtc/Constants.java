// Stand-in for the Agora RTC SDK's io.agora.rtc.Constants: the channel profile the app picks.
package io.agora.rtc;

public class Constants {
    public static final int CHANNEL_PROFILE_COMMUNICATION = 0;
}
