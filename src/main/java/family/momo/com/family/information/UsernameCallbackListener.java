package family.momo.com.family.information;

import android.os.Message;

import family.momo.com.family.util.http.HttpUtil;

/**
 * 保存用户名回调监听器
 */
class UsernameCallbackListener implements HttpUtil.ResponseCallback {
    UsernameCallbackListener(Infomation_person_modify_username activity) {
        this.activity = activity;
    }
    final Infomation_person_modify_username activity;
    @Override
    public void onSuccess(String response) {
        // what is 1 on success and 0 on failure, with the reply or error text in obj.
        Message message = new Message();
        message.obj = response;
        message.what = 1;
        activity.handler.sendMessage(message);
    }
    @Override
    public void onFailure(String e) {
        Message message = new Message();
        message.obj = e;
        activity.handler.sendMessage(message);
    }
}
