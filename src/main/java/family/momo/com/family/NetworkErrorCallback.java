/*
 * Ends the set-current-circle request by writing to the error log under the momo tag: the reply
 * JSON on success, or the failure text after 请求失败. Neither outcome changes any state in the app.
 */
package family.momo.com.family;

import android.util.Log;

import family.momo.com.family.util.http.HttpUtil;

/**
 * The set-current-circle reply carries nothing to show; a failure is logged.
 */
class NetworkErrorCallback implements HttpUtil.ResponseCallback {
    final MainActivity activity;

    NetworkErrorCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String json) {
        Log.e("momo", "MainActivity: setNowCircle: " + json);
    }

    @Override
    public void onFailure(String e) {
        Log.e("momo", "MainActivity: setNowCircle: 请求失败 " + e);
    }
}
