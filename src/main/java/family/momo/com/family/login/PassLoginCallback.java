/*
 * Handles the password-login response for Login2Pass. Status 200 stores the uuid as the app key,
 * keeps the returned token in APPAplication and saves it through MapSettingsStore. Status 401
 * shows a password-error toast on the UI thread and sends nothing. Every other success, including
 * a body that can't be parsed, reaches the token handler as what 1, and a transport failure
 * reaches it as what 0.
 */
package family.momo.com.family.login;

import android.os.Message;
import android.util.Log;

import family.momo.com.family.APPAplication;
import family.momo.com.family.map.MapSettingsStore;
import family.momo.com.family.util.http.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

class PassLoginCallback implements HttpUtil.ResponseCallback {
    final String uuid;
    final Login2Pass pass;

    PassLoginCallback(Login2Pass pass, String uuid) {
        this.pass = pass;
        this.uuid = uuid;
    }

    @Override
    public void onSuccess(String response) {
        Log.e("momo", "Login2Pass:  onSucess");
        Message msg = new Message();
        msg.obj = response;
        msg.what = 1;
        try {
            JSONObject jsonObject = new JSONObject(response);
            int status = jsonObject.getInt("status");
            // Only status 200 changes the app key and the token. Any other status apart from 401
            // passes through unchanged and still sends what 1.
            if (status == 200) {
                APPAplication.appKey = uuid;
                Log.e("momo", "Login2Pass:  onSucess: uuid:被改了" + uuid);

                APPAplication.userToken = jsonObject.getString("token");
                MapSettingsStore mapSettingsStore = new MapSettingsStore(APPAplication.getAppContext());
                mapSettingsStore.saveToken(APPAplication.userToken);
            } else if (status == 401) {
                // runOnUiThread puts the toast and the view changes on the main thread. Returning
                // here means the token handler never gets a message for a 401.
                pass.runOnUiThread(new PasswordErrorToast(this));
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        pass.tokenHandler.sendMessage(msg);
    }

    @Override
    public void onFailure(String response) {
        Message msg = new Message();
        msg.obj = response;
        msg.what = 0;
        pass.tokenHandler.sendMessage(msg);
    }
}
