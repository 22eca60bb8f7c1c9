package family.momo.com.family.login;

import android.os.Message;

import family.momo.com.family.util.http.HttpUtil;

/**
 * Success sends the reply with what=1; failure sends what=0, which CircleCreatedHandler shows as a
 * failed creation.
 */
class CircleCreateCallback implements HttpUtil.ResponseCallback {

    final CircleCreateThread task;

    CircleCreateCallback(CircleCreateThread task){
        this.task = task;
    }

    @Override
    public void onSuccess(String s) {
        Message message = new Message();
        message.obj = s;
        message.what = 1;
        task.login.circleHandler.sendMessage(message);
    }

    @Override
    public void onFailure(String s) {
        task.login.circleHandler.sendEmptyMessage(0);
    }
}
