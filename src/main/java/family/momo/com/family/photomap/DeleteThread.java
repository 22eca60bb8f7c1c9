/*
 * Sends one photo delete request off the UI thread, posting the prepared form parts to the delete
 * picture URL. The circle and picture ids are kept so DeleteProgressCallback can remove the local
 * copy on success.
 */
package family.momo.com.family.photomap;

import family.momo.com.family.APPAplication;
import family.momo.com.family.util.http.HttpUtil;
import family.momo.com.family.util.http.UrlPaths;

import java.util.LinkedList;

//删除图片线程
class DeleteThread extends Thread {
    final DeletePhotosClick owner;
    final LinkedList list;
    final String circleId;
    final String pictureId;

    DeleteThread(DeletePhotosClick deletePhotosClick, LinkedList list, String circleId, String pictureId){
        owner = deletePhotosClick;
        this.list = list;
        this.circleId = circleId;
        this.pictureId = pictureId;
    }

    @Override
    public void run() {
        HttpUtil.upload(APPAplication.baseUrl+ UrlPaths.getDeletePicturePath(), list, new DeleteProgressCallback(DeleteThread.this));
    }
}
