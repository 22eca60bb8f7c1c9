/*
 * Ends the push-registration request by writing the reply or the failure text to the error log
 * under the momo tag. Neither outcome changes any state, and a failed registration is not retried
 * here.
 */
package family.momo.com.family;

import android.util.Log;

import family.momo.com.family.util.http.HttpUtil;

/**
 * The push registration reply is only logged.
 */
class LoggingCallback implements HttpUtil.ResponseCallback {
    final AliPushRegistrationThread thread;

    LoggingCallback(AliPushRegistrationThread thread) {
        this.thread = thread;
    }

    @Override
    public void onSuccess(String json) {
        Log.e("momo", "setAliPushDeviceId: " + json);
    }

    @Override
    public void onFailure(String e) {
        Log.e("momo", "setAliPushDeviceId: 请求失败 " + e);
    }
}
