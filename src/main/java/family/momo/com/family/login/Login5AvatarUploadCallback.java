/*
 * Handles the avatar upload in the Login5 flow. On success it passes the returned url to the
 * task's login.saveHeadImg; on failure it sends what=0 to joinHandler. The progress and
 * raw-response callbacks are empty, so only the final outcome has an effect.
 */
package family.momo.com.family.login;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;

import family.momo.com.family.util.http.FileDownloader;

class Login5AvatarUploadCallback extends FileDownloader.UploadCallback {

    final AvatarUploadTask task;

    Login5AvatarUploadCallback(AvatarUploadTask task) {
        this.task = task;
    }

    @Override
    public void onProgress(long current, long total) {
    }

    @Override
    public void onSuccess(String url) {
        task.login.saveHeadImg(url);
    }

    @Override
    public void onFailure(CosXmlRequest request, CosXmlClientException clientException,
                          CosXmlServiceException serviceException) {
        task.login.joinHandler.sendEmptyMessage(0);
    }

    @Override
    public void onResponse(CosXmlRequest request, CosXmlResult result) {
    }
}
