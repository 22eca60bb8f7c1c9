/*
 * Takes the user-creation reply from JoinCallback, stores its user_id app-wide, then uploads the
 * logo file at defaultCircleLogoUrl.
 */
package family.momo.com.family.login;

import android.os.Handler;
import android.os.Message;

import family.momo.com.family.APPAplication;

import org.json.JSONException;
import org.json.JSONObject;

class UserIdHandler extends Handler {
    final Login6 login;
    UserIdHandler(Login6 login){
        this.login = login;
    }

    @Override
    public void handleMessage(Message msg) {
        JSONObject jsonObject = null;
        try {
            // what is ignored. A failure text that is not JSON, or a reply without user_id,
            // throws; the exception is logged and the chain stops.
            jsonObject = new JSONObject((String) msg.obj);

            APPAplication.userId = jsonObject.getString("user_id");

            login.uploadHeadImg(APPAplication.defaultCircleLogoUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
