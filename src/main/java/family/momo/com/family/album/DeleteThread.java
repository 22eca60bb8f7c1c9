/*
 * Posts the prepared delete form to the delete-picture path on a separate thread. The ids are kept
 * so DeleteCallback can pass them to AlbumUtils.deletePhoto, and owner links back to the activity
 * and dialog.
 */
package family.momo.com.family.album;

import family.momo.com.family.APPAplication;
import family.momo.com.family.util.http.HttpUtil;
import family.momo.com.family.util.http.UrlPaths;

import java.util.LinkedList;

/**
 * 向服务器请求删除图片线程
 */
class DeleteThread extends Thread {
    final DeleteClickListener owner;
    final LinkedList params;
    final String circleId;
    final String pictureId;
    DeleteThread(DeleteClickListener owner, LinkedList params, String circleId, String pictureId) {
        this.owner = owner;
        this.params = params;
        this.circleId = circleId;
        this.pictureId = pictureId;
    }
    @Override
    public void run() {
        HttpUtil.upload(APPAplication.baseUrl + UrlPaths.getDeletePicturePath(), params, new DeleteCallback(this));
    }
}
