/*
 * Relays Login5's user-creation reply to userIdHandler. Success carries the reply with what=1;
 * failure carries the error text with what left at Message's default of 0.
 */
package family.momo.com.family.login;

import android.os.Message;
import android.util.Log;

import family.momo.com.family.util.http.HttpUtil;

class CreateUserCallback implements HttpUtil.ResponseCallback {

    final Login5 login;

    CreateUserCallback(Login5 login){
        this.login = login;
    }

    @Override
    public void onSuccess(String s) {
        Log.e("momo","Login5: onSucess: 创建用户成功，response："+s);
        Message message = new Message();
        message.obj = s;
        message.what = 1;
        login.userIdHandler.sendMessage(message);
    }

    @Override
    public void onFailure(String s) {
        // obj is still set here, so UserCreateHandler tries to parse it before it checks what.
        Message message = new Message();
        message.obj = s;
        login.userIdHandler.sendMessage(message);
    }
}
