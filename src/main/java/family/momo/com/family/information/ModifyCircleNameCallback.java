/*
 * Forwards the rename request's outcome to the rename screen's handler, with the response text in
 * obj and what set to 1 on success or 0 on failure, so one handler covers both outcomes on its own
 * looper thread.
 */
package family.momo.com.family.information;

import android.os.Message;

import family.momo.com.family.util.http.HttpUtil;

class ModifyCircleNameCallback implements HttpUtil.ResponseCallback {
   final Infomation_cirlce_modify_circlename modifyNameActivity;

   ModifyCircleNameCallback(final Infomation_cirlce_modify_circlename modifyNameActivity) {
       this.modifyNameActivity = modifyNameActivity;
   }

    @Override
    public void onSuccess(String message) {
        Message msg = new Message();
        msg.obj = message;
        msg.what = 1;
        this.modifyNameActivity.handler.sendMessage(msg);
    }

    @Override
    public void onFailure(String message) {
        Message msg = new Message();
        msg.obj = message;
        msg.what = 0;
        this.modifyNameActivity.handler.sendMessage(msg);
    }
}
