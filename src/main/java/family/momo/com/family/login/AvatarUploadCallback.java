/*
 * Receives the result of uploading the user avatar file. On success it hands the returned url to
 * Login4.postAvatar. On failure it sends what=0 to avatarHandler, the same signal
 * AvatarPostCallback sends, so both stages report failure through one handler path. Progress and
 * the raw response are ignored.
 */
package family.momo.com.family.login;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;

import family.momo.com.family.util.http.FileDownloader;

class AvatarUploadCallback extends FileDownloader.UploadCallback {

    final AvatarUploadRunnable runnable;

    AvatarUploadCallback(AvatarUploadRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onProgress(long current, long total) {
    }

    @Override
    public void onSuccess(String url) {
        runnable.activity.postAvatar(url);
    }

    @Override
    public void onFailure(CosXmlRequest request, CosXmlClientException clientException,
                          CosXmlServiceException serviceException) {
        runnable.activity.avatarHandler.sendEmptyMessage(0);
    }

    @Override
    public void onResponse(CosXmlRequest request, CosXmlResult result) {
    }
}
