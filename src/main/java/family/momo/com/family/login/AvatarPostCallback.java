/*
 * Passes the avatar-post HTTP result to Login4's avatarHandler. Success sends what=1 with the
 * response text; failure sends an empty what=0 message without the error text. Progress reports
 * are ignored.
 */
package family.momo.com.family.login;

import android.os.Message;

import family.momo.com.family.util.http.HttpUtil;

class AvatarPostCallback implements HttpUtil.ProgressCallback {

    final AvatarPostRunnable task;

    AvatarPostCallback(AvatarPostRunnable task) {
        this.task = task;
    }

    @Override
    public void onProgress(long current, long total) {
    }

    @Override
    public void onSuccess(String result) {
        Message message = new Message();
        message.obj = result;
        message.what = 1;
        task.activity.avatarHandler.sendMessage(message);
    }

    @Override
    public void onFailure(String error) {
        task.activity.avatarHandler.sendEmptyMessage(0);
    }
}
