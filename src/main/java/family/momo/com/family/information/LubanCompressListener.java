package family.momo.com.family.information;

import android.util.Log;

import java.io.File;

/**
 * Uploads the file passed to a() as the circle avatar, using its absolute path.
 */
class LubanCompressListener implements h.a.a.i_2 {
   final Infomation_circle circleActivity;

   LubanCompressListener(final Infomation_circle circleActivity) {
       this.circleActivity = circleActivity;
   }

    @Override
    public void onStart() {
    }

    @Override
   public void a(final File file) {
      Log.e("momo", "Infomation_person: Luban: onSuccess:file:" + file.getAbsolutePath());
       this.circleActivity.uploadAvatar(file.getAbsolutePath());
   }

   @Override
   public void onError(final Throwable e) {
      // On error nothing is uploaded and nothing is shown to the user.
      e.printStackTrace();
   }
}
