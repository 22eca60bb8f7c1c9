/*
 * Relays a successful circle-info HTTP response to the circle screen by posting it to
 * circleInfoHandler as a Message with what set to 1 and the response text in obj; failures post
 * nothing.
 */
package family.momo.com.family.information;

import android.os.Message;

import family.momo.com.family.util.http.HttpUtil;

class CircleRequestCallback implements HttpUtil.ResponseCallback {
   final Infomation_circle circleActivity;

   CircleRequestCallback(final Infomation_circle circleActivity) {this.circleActivity = circleActivity;}

    @Override
    public void onSuccess(String message) {
        Message msg = new Message();
        msg.obj = message;
        msg.what = 1;
        this.circleActivity.circleInfoHandler.sendMessage(msg);
    }

    @Override
    public void onFailure(String message) {

    }
}
