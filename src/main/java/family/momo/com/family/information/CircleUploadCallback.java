/*
 * Receives the result of an avatar upload over HttpUtil and forwards only the success text to the
 * circle screen's avatarHandler as a Message with what 1; progress and failure notifications are
 * dropped.
 */
package family.momo.com.family.information;

import android.os.Message;

import family.momo.com.family.util.http.HttpUtil;

class CircleUploadCallback implements HttpUtil.ProgressCallback {
   final Infomation_circle circleActivity;

   CircleUploadCallback(final Infomation_circle circleActivity) {this.circleActivity = circleActivity;}

    @Override
    public void onProgress(long currentSize, long totalSize) {

    }

    @Override
    public void onSuccess(String message) {
       Message msg = new Message();
      msg.obj = message;
      msg.what = 1;
        this.circleActivity.avatarHandler.sendMessage(msg);
   }

    @Override
    public void onFailure(String t) {

    }
}
