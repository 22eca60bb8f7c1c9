/*
 * HTTP response callback whose success and failure handlers both do nothing, so the outcome of the
 * request is ignored.
 */
package family.momo.com.family.chat;

import family.momo.com.family.util.http.HttpUtil;

class SilentResultCallback implements HttpUtil.ResponseCallback {
    final Chat_msg chatMsg;

    SilentResultCallback(Chat_msg chatMsg) {
        this.chatMsg = chatMsg;
    }

    @Override
    public void onSuccess(String result) {
    }

    @Override
    public void onFailure(String error) {
    }
}
