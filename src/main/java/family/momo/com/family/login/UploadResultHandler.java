/*
 * Starts circle creation once Login6's logo upload replies, using the current user_id, groupName
 * and randomCode.
 */
package family.momo.com.family.login;

import android.os.Handler;
import android.os.Message;

import family.momo.com.family.APPAplication;

import org.json.JSONException;
import org.json.JSONObject;

class UploadResultHandler extends Handler {
    final Login6 login;
    UploadResultHandler(Login6 login){
        this.login = login;
    }
    @Override
    public void handleMessage(Message msg) {
        JSONObject jsonObject = null;
        try {
            // Parsed only as a check: a reply that is not a JSON object throws, the exception is
            // logged, and createCircle is skipped.
            jsonObject = new JSONObject((String) msg.obj);

            login.createCircle(APPAplication.userId, login.groupName, login.randomCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
