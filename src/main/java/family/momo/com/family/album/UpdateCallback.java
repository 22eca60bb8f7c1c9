/*
 * Logs whether the confirm-update upload started by UpdateCoverRunnable succeeded; the response
 * body is ignored in both cases.
 */
package family.momo.com.family.album;

import android.util.Log;

import family.momo.com.family.util.http.HttpUtil;

class UpdateCallback implements HttpUtil.ResponseCallback {
    final UpdateCoverRunnable runnable;

    UpdateCallback(UpdateCoverRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onFailure(String response) {
        // Both outcomes log the same message text and differ only in the tag.
        Log.d("error", "update confirm");
    }

    @Override
    public void onSuccess(String response) {
        Log.d("success", "update confirm");
    }
}
