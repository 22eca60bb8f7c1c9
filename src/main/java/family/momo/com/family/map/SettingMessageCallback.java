/*
 * Moves the HTTP result onto Setting's handler. Success posts the response text with what = 1 and
 * failure posts the message with what = 0, so the handler tells the outcomes apart by what and
 * reads the text from obj.
 */
package family.momo.com.family.map;

import android.os.Message;

import family.momo.com.family.util.http.HttpUtil;

class SettingMessageCallback implements HttpUtil.ResponseCallback {
    final Setting setting;

    SettingMessageCallback(Setting setting) {
        this.setting = setting;
    }

    @Override
    public void onSuccess(String response) {
        Message message = new Message();
        message.obj = response;
        message.what = 1;
        setting.handler.sendMessage(message);
    }

    @Override
    public void onFailure(String msg) {
        Message message = new Message();
        message.obj = msg;
        message.what = 0;
        setting.handler.sendMessage(message);
    }
}
