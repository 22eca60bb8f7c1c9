package family.momo.com.family;

import android.os.Message;

import family.momo.com.family.util.http.HttpUtil;

/**
 * Relays the my-friends reply to friendsHandler: what 1 with the JSON, or what 0.
 */
class FriendsDownloadCallback implements HttpUtil.ResponseCallback {
    @Override
    public void onSuccess(String json) {
        Message msg = new Message();
        msg.what = 1;
        msg.obj = json;
        MainActivity.friendsHandler.sendMessage(msg);
    }

    @Override
    public void onFailure(String e) {
        Message msg = new Message();
        msg.what = 0;
        msg.obj = e;
        MainActivity.friendsHandler.sendMessage(msg);
    }
}
