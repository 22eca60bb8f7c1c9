/*
 * Delivers the result of the creation request made by PasswordCreateThread to the password
 * screen's handler, reached through the thread's passwordActivity: what 1 with the response on
 * success, what 0 on failure.
 */
package family.momo.com.family.information;

import android.os.Message;

import family.momo.com.family.util.http.HttpUtil;

class PasswordCreateCallback implements HttpUtil.ResponseCallback {
   final PasswordCreateThread createTask;

   PasswordCreateCallback(final PasswordCreateThread createTask) { this.createTask = createTask; }

    @Override
    public void onSuccess(String message) {
        Message msg = new Message();
        msg.obj = message;
        msg.what = 1;
        this.createTask.passwordActivity.handler.sendMessage(msg);
    }

    @Override
    public void onFailure(String message) {
        Message msg = new Message();
        msg.obj = message;
        msg.what = 0;
        this.createTask.passwordActivity.handler.sendMessage(msg);
    }
}
