package family.momo.com.family.information;

import family.momo.com.family.util.http.FileDownloader;

/**
 * Only a successful upload has an effect: the response text goes to updateCircleAvatar. Response,
 * failure and progress events are ignored.
 */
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
    public void onResponse(d.d.a.a.d.a_2 bHttpRequest, d.d.a.a.b.a_2 bHttpResponse, d.d.a.a.b.b_2 bHttpStatus) {

    }

    @Override
    public void onFailure(d.d.a.a.d.a_2 httpException, d.d.a.a.d.b_2 cHttpContent) {

    }

    @Override
    public void onProgress(long total, long current) {

    }
}
