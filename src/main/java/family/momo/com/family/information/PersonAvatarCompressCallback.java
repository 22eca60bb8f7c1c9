/*
 * Passes the absolute path of the compressed file to the activity's uploadAvatar. onStart does
 * nothing, and on a compression error the stack trace is printed and no upload starts.
 */
package family.momo.com.family.information;

import android.util.Log;

import java.io.File;

/**
 * Luban compression callback: upload the compressed avatar file.
 */
class PersonAvatarCompressCallback implements top.zibin.luban.OnCompressListener {

    final Infomation_person activity;

    PersonAvatarCompressCallback(Infomation_person activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(File file) {
        Log.e("momo", "Infomation_person: Luban: onSuccess");
        activity.uploadAvatar(file.getAbsolutePath());
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }
}
