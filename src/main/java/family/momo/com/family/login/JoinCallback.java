/*
 * Relays Login6's user-creation reply to userIdHandler. Success and failure send the same message,
 * what 0 with the text as obj, so UserIdHandler tells them apart only by whether obj parses.
 */
package family.momo.com.family.login;

import android.os.Message;

import family.momo.com.family.util.http.HttpUtil;

class JoinCallback implements HttpUtil.ResponseCallback {

    final Login6 login;

    JoinCallback(Login6 login){
        this.login = login;
    }

    @Override
    public void onSuccess(String s) {
        Message message = new Message();
        message.obj = s;
        login.userIdHandler.sendMessage(message);
    }

    @Override
    public void onFailure(String s) {
        Message message = new Message();
        message.obj = s;
        login.userIdHandler.sendMessage(message);
    }
}
