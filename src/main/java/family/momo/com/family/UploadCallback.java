package family.momo.com.family;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;

import family.momo.com.family.bean.DownloadBean;
import family.momo.com.family.util.http.FileDownloader;

import java.util.ArrayList;

/**
 * One avatar download of a batch. When the batch's last download ends, the batch's type is
 * posted with its size; a download whose key is one of the batch's items (our own or the current
 * circle's avatar) is posted as special with its key.
 */
class UploadCallback extends FileDownloader.UploadCallback {
    final MainActivity.AvatarEntity entity;
    final DownloadBean bean;
    final MainActivity.AvatarType type;
    /** Keys of the batch's finished downloads, shared by its callbacks. */
    final ArrayList finishedKeys;

    UploadCallback(MainActivity.AvatarEntity entity, DownloadBean bean, MainActivity.AvatarType type,
                   ArrayList finishedKeys) {
        this.entity = entity;
        this.bean = bean;
        this.type = type;
        this.finishedKeys = finishedKeys;
    }

    @Override
    public void onProgress(long complete, long total) {
    }

    @Override
    public void onSuccess(String path) {
        for (Object item : bean.getItems()) {
            if (entity.key.equals(((MainActivity.AvatarEntity) item).key)) {
                MainActivity.postAvatarResult(MainActivity.AvatarType.special, entity.key);
            }
        }
        finish();
    }

    @Override
    public void onResponse(CosXmlRequest request, CosXmlResult result) {
    }

    @Override
    public void onFailure(CosXmlRequest request, CosXmlClientException clientException,
                          CosXmlServiceException serviceException) {
        finish();
    }

    private void finish() {
        synchronized (bean) {
            finishedKeys.add(entity.key);
            bean.increaseFinishedNum();
            if (bean.getFinishedNum() == bean.getTotal()) {
                MainActivity.postAvatarResult(type, bean.getTotal());
            }
        }
    }
}
