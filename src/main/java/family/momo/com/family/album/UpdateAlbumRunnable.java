/*
 * When run, posts a photo list to the confirm-update endpoint, and UpdateConfirmCallback logs the
 * outcome.
 */
package family.momo.com.family.album;

import family.momo.com.family.APPAplication;
import family.momo.com.family.util.http.HttpUtil;
import family.momo.com.family.util.http.UrlPaths;

import java.util.LinkedList;

class UpdateAlbumRunnable implements Runnable {
    final AlbumSyncManager.PhotoHandler handler;

    final LinkedList photos;

    UpdateAlbumRunnable(AlbumSyncManager.PhotoHandler handler, LinkedList photos) {
        this.handler = handler;
        this.photos = photos;
    }

    @Override
    public void run() {
        // The URL is APPAplication.baseUrl followed by UrlPaths' confirm-update path, built at run
        // time, so a change to baseUrl before run is picked up.
        HttpUtil.upload(APPAplication.baseUrl + UrlPaths.getConfirmUpdatePath(), this.photos, new UpdateConfirmCallback(this));
    }
}
