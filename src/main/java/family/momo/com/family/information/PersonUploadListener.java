package family.momo.com.family.information;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;

import family.momo.com.family.util.http.FileDownloader;

/**
 * Only a successful upload has an effect: its URL goes to saveAvatar. Progress, raw results and
 * failures are ignored.
 */
class PersonUploadListener extends FileDownloader.UploadCallback {

    final Infomation_person activity;

    PersonUploadListener(Infomation_person activity) {
        this.activity = activity;
    }

    @Override 
    public void onProgress(long uploaded, long total) {}

    @Override 
    public void onFailure(CosXmlRequest request, CosXmlClientException exception, CosXmlServiceException commonInfo) {
        // 上传失败，暂不处理
    }

    @Override 
    public void onResponse(CosXmlRequest request, CosXmlResult serverResult) {}
    @Override 
    public void onSuccess(String url) {
        activity.saveAvatar(url);
    }
}
