package family.momo.com.family.login;

import android.os.Message;

import family.momo.com.family.util.http.HttpUtil;

/**
 * Success sends what=1 so joinHandler creates the circle; failure sends what=0. Progress produces
 * no message.
 */
class HeadImgUploadCallback implements HttpUtil.ProgressCallback {

    final HeadImgSaveTask task;

    HeadImgUploadCallback(HeadImgSaveTask task){
        this.task = task;
    }

    @Override
    public void onSuccess(String s) {
        Message message = new Message();
        message.obj = s;
        message.what = 1;
        task.login.joinHandler.sendMessage(message);
    }

    @Override
    public void onProgress(long current, long total) {

    }

    @Override
    public void onFailure(String s) {
        task.login.joinHandler.sendEmptyMessage(0);
    }
}
