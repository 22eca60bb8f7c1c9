package family.momo.com.family.information;

import family.momo.com.family.util.http.FileDownloader;

/**
 * Only a successful upload has an effect: its URL goes to uploadAvatar. Progress, raw results and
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
    public void onFailure(d.d.a.a.d.a_2 request, d.d.a.a.b.a_2 exception, d.d.a.a.b.b_2 commonInfo) {
        // 上传失败，暂不处理
    }

    @Override 
    public void onResult(d.d.a.a.d.a_2 request, d.d.a.a.d.b_2 serverResult) {}
    @Override 
    public void onSuccess(String url) {
        activity.uploadAvatar(url);
    }
}
