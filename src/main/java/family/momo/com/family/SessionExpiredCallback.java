package family.momo.com.family;

import android.util.Log;

/**
 * Outcome of the sign-in MainActivity repeats after the process was restarted; it is logged.
 */
class SessionExpiredCallback implements APPAplication.ResultCallback {
    final MainActivity activity;

    SessionExpiredCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        Log.e("momo", "MainActivity: 重新登录成功");
    }

    @Override
    public void onError(int code, String msg) {
        Log.e("momo", "MainActivity: 重新登录失败: " + code + " " + msg);
    }
}
