/*
 * Posts the outcome of a my-circle request to memberChangeHandler, with the response text in obj
 * and what set to 1 for success or 0 for failure, so the screen reacts on the handler's thread.
 */
package family.momo.com.family.information;

import android.os.Message;

import family.momo.com.family.util.http.HttpUtil;

class MyCircleRequestCallback implements HttpUtil.ResponseCallback {
   final Infomation_mycircle myCircleActivity;

   MyCircleRequestCallback(final Infomation_mycircle myCircleActivity) {
       this.myCircleActivity = myCircleActivity;
   }

    @Override
    public void onSuccess(String message) {
        Message msg = new Message();
        msg.obj = message;
        msg.what = 1;
        this.myCircleActivity.memberChangeHandler.sendMessage(msg);
    }

    @Override
    public void onFailure(String message) {
        Message msg = new Message();
        msg.obj = message;
        msg.what = 0;
        this.myCircleActivity.memberChangeHandler.sendMessage(msg);
    }
}
