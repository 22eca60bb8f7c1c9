/*
 * Uploads the file at the given path as a USERAVATAR image through FileDownloader and hands the
 * result to Login5AvatarUploadCallback.
 */
package family.momo.com.family.login;

import java.io.File;

import family.momo.com.family.util.http.FileDownloader;

class AvatarUploadTask implements Runnable {

    final String path;

    final Login5 login;

    AvatarUploadTask(Login5 login, String string){
        this.login = login;
        this.path = string;
    }

    @Override
    public void run() {
        File pic = new File(path);
        // login.context is assigned in Login5.onCreate, so this task must run after that;
        // uploadAvatar posts it with runOnUiThread.
        FileDownloader mDownloader = new FileDownloader(login.context);
        mDownloader.upload(FileDownloader.ImageType.USERAVATAR, pic, new Login5AvatarUploadCallback(this));

    }
}
