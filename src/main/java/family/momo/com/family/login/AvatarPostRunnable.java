/*
 * Keeps a local copy of the chosen picture, then sends the user's new avatar address to the
 * server. It copies Login4's picPath into the avatar folder under the file name taken from
 * avatarPath, and points defaultCircleLogoUrl at that copy. It then posts user_id and avatar_url
 * as form parts, and AvatarPostCallback reports the outcome.
 */
package family.momo.com.family.login;

import android.util.Log;

import family.momo.com.family.APPAplication;
import family.momo.com.family.util.FileUtils;
import family.momo.com.family.util.http.HttpUtil;
import family.momo.com.family.util.http.UrlPaths;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;

class AvatarPostRunnable implements Runnable {

    final Login4 activity;
    final String avatarPath;

    AvatarPostRunnable(Login4 activity, String avatarPath) {
        this.activity = activity;
        this.avatarPath = avatarPath;
    }

    @Override
    public void run() {
        Log.e("momo", "Login4: post_uploadAvatar: APPAplication.headImgPath: \"+APPAplication.headImgPath");
        try {
            // The target name is the text after the last slash, so "a/b/c.jpg" gives "c.jpg"; with
            // no slash, lastIndexOf returns -1 and the whole string is used.
            FileUtils.copyFile(new File(activity.picPath),
                    new File(APPAplication.avatarFolder,
                            avatarPath.substring(avatarPath.lastIndexOf("/") + 1)));
            APPAplication.defaultCircleLogoUrl = APPAplication.avatarFolder + "/" +
                    avatarPath.substring(avatarPath.lastIndexOf("/") + 1);
        } catch (IOException e) {
            // A failed copy only prints the stack trace, and the server post below still runs.
            e.printStackTrace();
        }

        String url = APPAplication.baseUrl + UrlPaths.getModifyUserAvatarPath();
        LinkedList<HttpUtil.FormPart> parts = new LinkedList<>();
        parts.add(new HttpUtil.FormPart("user_id", APPAplication.userId));
        parts.add(new HttpUtil.FormPart("avatar_url", avatarPath));
        HttpUtil.uploadWithProgress(url, parts, new AvatarPostCallback(this));
    }
}
