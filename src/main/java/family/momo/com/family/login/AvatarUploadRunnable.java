/*
 * Uploads the file at avatarPath as a USERAVATAR image through a FileDownloader built on the
 * activity's context; AvatarUploadCallback handles the result.
 */
package family.momo.com.family.login;

import java.io.File;

import family.momo.com.family.util.http.FileDownloader;

class AvatarUploadRunnable implements Runnable {

    final Login4 activity;
    final String avatarPath;

    AvatarUploadRunnable(Login4 activity, String avatarPath) {
        this.activity = activity;
        this.avatarPath = avatarPath;
    }

    @Override
    public void run() {
        File avatarFile = new File(avatarPath);
        FileDownloader fileDownloader = new FileDownloader(activity.context);
        fileDownloader.upload(FileDownloader.ImageType.USERAVATAR, avatarFile,
                new AvatarUploadCallback(this));
    }
}
