/*
 * Logs whether the confirm-update upload started by UpdateAlbumRunnable succeeded; the response
 * body is ignored in both cases.
 */
package family.momo.com.family.album;

import android.util.Log;

import family.momo.com.family.util.http.HttpUtil;

class UpdateConfirmCallback implements HttpUtil.ResponseCallback {
    final UpdateAlbumRunnable runnable;

    UpdateConfirmCallback(UpdateAlbumRunnable runnable) {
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
