package family.momo.com.family.login;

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
        runnable.activity.showMessage(url);
    }

    @Override
    public void onStart(d.d.a.a.d.a_2 eventListener, d.d.a.a.b.a_2 unit, d.d.a.a.b.b_2 request) {
    }

    @Override
    public void onFinish(d.d.a.a.d.a_2 eventListener, d.d.a.a.d.b_2 response) {
    }
}
