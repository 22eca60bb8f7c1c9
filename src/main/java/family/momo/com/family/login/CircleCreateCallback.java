package family.momo.com.family.login;

import android.os.Message;

import family.momo.com.family.util.http.HttpUtil;

/**
 * Failure sends nothing, so CircleCreatedHandler only ever sees successful replies.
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
        task.login.circleHandler.sendMessage(message);
    }

    @Override
    public void onFailure(String s) {

    }
}
