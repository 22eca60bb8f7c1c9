/*
 * Posts the outcome of a circle-creation request to createHandler, with the response text in obj
 * and what set to 1 for success or 0 for failure, so the screen reacts on the handler's thread.
 */
package family.momo.com.family.information;

import android.os.Message;

import family.momo.com.family.util.http.HttpUtil;

class NewCircleRequestCallback implements HttpUtil.ResponseCallback {
   final Infomation_newcircle newCircleActivity;

   NewCircleRequestCallback(final Infomation_newcircle newCircleActivity) { this.newCircleActivity = newCircleActivity; }

    @Override
    public void onSuccess(String message) {
        Message msg = new Message();
        msg.obj = message;
        msg.what = 1;
        this.newCircleActivity.createHandler.sendMessage(msg);
    }

    @Override
    public void onFailure(String message) {
        Message msg = new Message();
        msg.obj = message;
        msg.what = 0;
        this.newCircleActivity.createHandler.sendMessage(msg);
    }
}
