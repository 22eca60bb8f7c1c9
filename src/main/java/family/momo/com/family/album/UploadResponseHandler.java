/*
 * Forwards an HTTP reply to AlbumSyncManager.downloadHandler: what 1 with code CODE_DELETE and the
 * body on success, what 0 with the error text on failure.
 */
package family.momo.com.family.album;

import android.os.Message;
import android.util.Log;

import family.momo.com.family.util.http.HttpUtil;

final class UploadResponseHandler implements HttpUtil.ResponseCallback {
    @Override
    public void onSuccess(String s) {
        Log.e("momo", "DownloadService: onSucess: reesponse:" + s);

        Message msg = new Message();
        msg.what = 1;
        msg.arg1 = AlbumSyncManager.CODE_DELETE;
        msg.obj = s;
        AlbumSyncManager.downloadHandler.sendMessage(msg);
    }

    @Override
    public void onFailure(String errorInfo) {
        // On failure arg1 stays at 0, so only what marks the case.
        Message msg = new Message();
        msg.what = 0;
        msg.obj = errorInfo;
        AlbumSyncManager.downloadHandler.sendMessage(msg);
    }
}
