/*
 * Receives the result of Luban image compression and feeds it into the circle screen's avatar
 * upload; onStart does nothing and errors are only printed, so a failed compression starts no
 * upload at all.
 */
package family.momo.com.family.information;

import android.util.Log;

import java.io.File;

/**
 * Uploads the file passed to onSuccess() as the circle avatar, using its absolute path.
 */
class LubanCompressListener implements top.zibin.luban.OnCompressListener {
   final Infomation_circle circleActivity;

   LubanCompressListener(final Infomation_circle circleActivity) {
       this.circleActivity = circleActivity;
   }

    @Override
    public void onStart() {
    }

    @Override
   public void onSuccess(final File file) {
      Log.e("momo", "Infomation_person: Luban: onSuccess:file:" + file.getAbsolutePath());
       this.circleActivity.uploadAvatar(file.getAbsolutePath());
   }

   @Override
   public void onError(final Throwable e) {
      e.printStackTrace();
   }
}
