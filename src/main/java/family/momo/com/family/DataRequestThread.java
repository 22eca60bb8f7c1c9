package family.momo.com.family;

import android.os.Message;

import family.momo.com.family.util.http.HttpUtil;
import family.momo.com.family.util.http.UrlPaths;

/**
 * Asks the server whether the account is signed in on another device; the answer goes to
 * reloginHandler as "true" (show the relogin dialog) or anything else (connect the socket).
 */
class DataRequestThread extends Thread implements HttpUtil.ResponseCallback {
    final MainActivity activity;
    final String phone;
    final String appKey;

    DataRequestThread(MainActivity activity, String phone, String appKey) {
        this.activity = activity;
        this.phone = phone;
        this.appKey = appKey;
    }

    @Override
    public void run() {
        HttpUtil.getRequest(APPAplication.baseUrl + UrlPaths.getCheckCountPath(phone, appKey), this);
    }

    @Override
    public void onSuccess(String json) {
        Message msg = new Message();
        msg.obj = com.alibaba.fastjson.JSON.parseObject(json).getString("result");
        activity.reloginHandler.sendMessage(msg);
    }

    @Override
    public void onFailure(String e) {
        Message msg = new Message();
        msg.obj = e;
        activity.reloginHandler.sendMessage(msg);
    }
}
