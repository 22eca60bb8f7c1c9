package family.momo.com.family.map;

import android.os.Message;

import family.momo.com.family.APPAplication;
import family.momo.com.family.util.http.HttpUtil;

/**
 * 执行完消息发送后事件监听器
 */
class ResultMessageListener implements HttpUtil.ResponseCallback{
    final MultPath path;

    ResultMessageListener(MultPath path) {
        this.path = path;
    }

    @Override
    public void onSuccess(String response) {
        // The reply goes to handler with what=1 and the circle id in arg1; parseInt throws
        // NumberFormatException if circleId is not numeric.
        Message msg=new Message();
        msg.obj=response;
        msg.what=1;
        msg.arg1=Integer.parseInt(APPAplication.circleId);
        path.handler.sendMessage(msg);
    }

    @Override
    public void onFailure(String error) {
        // Moved to the UI thread because the runnable changes views.
        path.runOnUiThread(new ResetButtonRunnable(this));
    }
}
