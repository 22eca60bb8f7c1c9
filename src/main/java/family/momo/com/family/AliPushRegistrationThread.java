/*
 * Background thread that sends one GET request registering an Ali push device id for the current
 * user, with both ids appended unencoded as query parameters and the response passed to a
 * LoggingCallback.
 */
package family.momo.com.family;

import family.momo.com.family.util.http.HttpUtil;

class AliPushRegistrationThread extends Thread {
    final MainActivity activity;
    final String aliPushDeviceId;

    AliPushRegistrationThread(MainActivity mainActivity, String deviceId) {
        this.activity = mainActivity;
        this.aliPushDeviceId = deviceId;
    }

    @Override
    public void run() {
        HttpUtil.getRequest(APPAplication.baseUrl + "/Push/setAliPushDeviceId?user_id=" + APPAplication.userId + "&aliPushDeviceId=" + this.aliPushDeviceId, new LoggingCallback(this));
    }
}
