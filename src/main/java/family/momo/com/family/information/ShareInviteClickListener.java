/*
 * Shares the circle's invite code and password as plain text through the system share chooser.
 */
package family.momo.com.family.information;

import android.content.Intent;
import android.view.View;

import family.momo.com.family.APPAplication;
import family.momo.com.family.album.DebouncedClickListener;

/**
 * 分享邀请码点击监听器
 */
class ShareInviteClickListener extends DebouncedClickListener {
    ShareInviteClickListener(Infomation_sharecircle_share activity) {
        this.activity = activity;
    }
    final Infomation_sharecircle_share activity;
    @Override
    protected void onDebouncedClick(View v) {
        Intent share = new Intent(Intent.ACTION_SEND);//分享
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, "分享邀请码");
        // The text begins with a bracketed line naming the user, followed by the invite code, the
        // password and the download link on separate lines; all values are read at tap time.
        share.putExtra(Intent.EXTRA_TEXT, "【" +APPAplication.userName+"邀请您加入ta的圈圈】\n"+"邀请码:" + activity.inviteCode + "\n密码:" + activity.password + "\n小圈圈app下载链接：\n"+APPAplication.downloadUrl);
        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(Intent.createChooser(share, "分享邀请码"));
    }
}
