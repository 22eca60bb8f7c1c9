package family.momo.com.family.login;

import android.util.Log;

import family.momo.com.family.APPAplication;
import family.momo.com.family.util.FileUtils;
import family.momo.com.family.util.http.HttpUtil;
import family.momo.com.family.util.http.UrlPaths;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;

/**
 * Copies the picked image into avatarFolder under its file name and records that local path as
 * the default circle logo. It then posts the given path as avatar_url.
 */
class HeadImgSaveTask implements Runnable {
    final Login5 login;
    final String path;

    HeadImgSaveTask(Login5 login,String string){
        this.login = login;
        this.path = string;
    }

    @Override
    public void run() {

        // Keeps the text after the last "/", so "/a/b/img.jpg" becomes avatarFolder +
        // "/img.jpg". With no "/", lastIndexOf is -1 and the whole string is kept.
        String logoPath = APPAplication.avatarFolder
                +"/"
                +path.substring(path.lastIndexOf("/")+1);

        Log.e("momo","Login5: run: APPAplication.headImgPath: "+logoPath);

        try {
            // The source is login.picPath, not path. A copy error is only printed, and the upload
            // below still runs.
            FileUtils.copyFile(new File(login.picPath),new File(logoPath));
            APPAplication.defaultCircleLogoUrl = logoPath;
        } catch (IOException e) {
            e.printStackTrace();
        }

        String uploadUrl = APPAplication.baseUrl + UrlPaths.getModifyUserAvatarPath();
        LinkedList<HttpUtil.FormPart> parts = new LinkedList<>();
        parts.add(new HttpUtil.FormPart("user_id", APPAplication.userId));
        parts.add(new HttpUtil.FormPart("avatar_url", path));

        HttpUtil.uploadWithProgress(uploadUrl, parts, new HeadImgUploadCallback(this));

    }
}
