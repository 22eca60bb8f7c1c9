/*
 * When run, posts a photo list to the same confirm-update endpoint as UpdateAlbumRunnable, but
 * reports the outcome through UpdateCallback.
 */
package family.momo.com.family.album;

import family.momo.com.family.APPAplication;
import family.momo.com.family.util.http.HttpUtil;
import family.momo.com.family.util.http.UrlPaths;

import java.util.LinkedList;

class UpdateCoverRunnable implements Runnable {
    final AlbumSyncManager.PhotoHandler handler;

    final LinkedList photos;

    UpdateCoverRunnable(AlbumSyncManager.PhotoHandler handler, LinkedList photos) {
        this.handler = handler;
        this.photos = photos;
    }

    @Override
    public void run() {
        // The URL is concatenated inside run, so it uses whatever APPAplication.baseUrl holds when
        // the runnable executes, not when it was built.
        HttpUtil.upload(APPAplication.baseUrl + UrlPaths.getConfirmUpdatePath(), this.photos, new UpdateCallback(this));
    }
}
