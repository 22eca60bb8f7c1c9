/*
 * Finishes Login6's circle creation on the main thread. A what=1 reply holding a circle_id becomes
 * the app-wide circle state and is written into the user_info table. The user is then sent to
 * MainActivity while the login screens are closed. Any other message, or an empty id, only shows a
 * failure toast.
 */
package family.momo.com.family.login;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.sdk.android.man.MANServiceProvider;

import family.momo.com.family.APPAplication;
import family.momo.com.family.MainActivity;
import family.momo.com.family.database.DatabaseManager;
import family.momo.com.family.database.DatabaseUtil;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

class CircleCreatedHandler extends Handler {
    final Login6 login;
    CircleCreatedHandler(Login6 login){
        this.login = login;
    }
    @Override
    public void handleMessage(Message msg) {
        Log.e("momo",msg.toString());
        // On failure CircleCreateCallback sends what=0 with no reply, so nothing is parsed here.
        if (msg.what != 1) {
            Toast.makeText(login, "创建失败", Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent(login, MainActivity.class);

        try {
            JSONObject jsonObject = new JSONObject((String) msg.obj);
            // Written straight into APPAplication; a JSONException is only logged, and the empty
            // check below then decides.
            APPAplication.circleId = jsonObject.getString("circle_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (!APPAplication.circleId.equals("")) {
            // randomCode is either the six generated digits or the code typed into codeInput,
            // whichever was stored last.
            APPAplication.circlePassword = login.randomCode;
            APPAplication.controllerId = APPAplication.userId;
            // Opened and closed through DatabaseManager as a pair; the close below runs whether or
            // not the table exists.
            SQLiteDatabase database = DatabaseManager.getInstance().open();

            // Skips the insert when user_info has not been created yet; the rest of the success
            // path still runs.
            if (DatabaseUtil.tableExists(database, "user_info")) {
                ContentValues values = new ContentValues();
                values.put("phone", APPAplication.pendingUserId);
                values.put("user_id", APPAplication.userId);
                values.put("username", APPAplication.userName);
                values.put("groupname", APPAplication.circleName);
                values.put("groupcode", APPAplication.circleId);
                values.put("password", APPAplication.circlePassword);
                values.put("manager", APPAplication.controllerId);
                values.put("createtime", new Date().getTime());
                values.put("lastlogin", new Date().getTime());
                values.put("headimg",APPAplication.defaultCircleLogoUrl);
                database.insert("user_info", null, values);
            }

            DatabaseManager.getInstance().close();
            MANServiceProvider.getService().getMANAnalytics().userRegister(APPAplication.userName);
            intent.putExtra("forcelogin", true);
            login.startActivity(intent);

            //关闭 Login、Login2、Login3
            if (Login.currentActivity != null) Login.currentActivity.finish();
            // With noCircle set, Login2 and Login3 are left open; otherwise they are finished
            // along with Login and this screen.
            if(!Login5.noCircle){
                if (Login2.currentActivity != null) Login2.currentActivity.finish();
                if (Login3.currentActivity != null) Login3.currentActivity.finish();
            }
            login.finish();
        } else {
            Toast.makeText(login, "创建失败", Toast.LENGTH_LONG).show();
        }
    }
}
