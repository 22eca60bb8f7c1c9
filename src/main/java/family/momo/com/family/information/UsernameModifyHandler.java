package family.momo.com.family.information;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import family.momo.com.family.APPAplication;
import family.momo.com.family.MainActivity;

/**
 * 用户名修改处理器
 */
class UsernameModifyHandler extends Handler {
    UsernameModifyHandler(Infomation_person_modify_username activity) {
        this.activity = activity;
    }
    final Infomation_person_modify_username activity;
    @Override
    public void handleMessage(Message msg) {
        // On success publishes the locally typed name, persists it, and closes with result 1 for
        // the caller; a failure only shows a toast.
        if (msg.what != 1) {
            Toast.makeText(activity, "连接出错", Toast.LENGTH_SHORT).show();
            return;
        }
        APPAplication.userName = activity.username;
        MainActivity.saveUserInfo(activity);
        Toast.makeText(activity, "修改成功", Toast.LENGTH_LONG).show();
        activity.setResult(1);
        activity.finish();
    }
}
