/*
 * Upload callback for the COS XML storage client: on success it passes the response string to
 * Infomation_circle.updateCircleAvatar. The failure, raw response and progress callbacks do
 * nothing, so updateCircleAvatar is reached only after a successful upload and a failure gives no
 * feedback.
 */
package family.momo.com.family.information;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;

import family.momo.com.family.util.http.FileDownloader;

class CircleUploadProgressListener extends FileDownloader.UploadCallback {
   final Infomation_circle circleActivity;

   CircleUploadProgressListener(final Infomation_circle circleActivity) {
       this.circleActivity = circleActivity;
   }

    @Override
    public void onSuccess(String responseInfo) {
        this.circleActivity.updateCircleAvatar(responseInfo);
    }

    @Override
    public void onFailure(CosXmlRequest bHttpRequest, CosXmlClientException bHttpResponse, CosXmlServiceException bHttpStatus) {

    }

    @Override
    public void onResponse(CosXmlRequest httpException, CosXmlResult cHttpContent) {

    }

    @Override
    public void onProgress(long total, long current) {

    }
}
