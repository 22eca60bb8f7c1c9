/*
 * Relays Login5's circle-creation reply to circleHandler: what=1 with the reply on success, or
 * what=0 with no obj on failure, which CircleJoinHandler shows as a failed request.
 */
package family.momo.com.family.login;

import android.os.Message;

import family.momo.com.family.util.http.HttpUtil;

class GroupCreateCallback implements HttpUtil.ResponseCallback {

    final Login5 login;

    GroupCreateCallback(Login5 login){
        this.login = login;
    }

    @Override
    public void onSuccess(String s) {
        Message message = new Message();
        message.obj = s;
        message.what = 1;
        login.circleHandler.sendMessage(message);
    }

    @Override
    public void onFailure(String s) {
        Message message = new Message();
        message.what = 0;
        login.circleHandler.sendMessage(message);
    }
}
