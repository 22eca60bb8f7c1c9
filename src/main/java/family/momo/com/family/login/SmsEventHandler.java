/*
 * Receives SMSSDK event results and passes them on to Login2's SMS handler for handling on that
 * handler's thread.
 */
package family.momo.com.family.login;

import android.os.Message;

import cn.smssdk.EventHandler;

class SmsEventHandler extends EventHandler {
    final Login2 login2;

    SmsEventHandler(Login2 login2) {
        this.login2 = login2;
    }

    @Override
    public void afterEvent(int event, int result, Object data) {
        // 将回调结果转发给handler处理
        Message msg = new Message();
        // The message's what stays at its default of 0, so it never matches the -9 tick or -8
        // finish codes that share this handler.
        msg.arg1 = event;
        msg.arg2 = result;
        msg.obj = data;
        login2.smsHandler.sendMessage(msg);
    }
}
