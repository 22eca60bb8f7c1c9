/*
 * Logs in with phone and password, then finds the user's family circle and opens the matching
 * screen. Next step sends APPAplication.pendingUserId and the typed password to the auth path, and
 * TokenHandler turns the reply into user globals, a saved token and a call to loginByPhone.
 * CircleHandler reads the circle reply on the main looper. A "000" result sends the user to Login5
 * to get a circle, and anything else stores the circle fields and opens MainActivity, finishing
 * the earlier login screens. circleHandler and forceLogin are static, so every instance shares
 * them.
 */
package family.momo.com.family.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import family.momo.com.family.APPAplication;
import family.momo.com.family.MainActivity;
import family.momo.com.family.NetStatusReceiver;
import family.momo.com.family.R;
import family.momo.com.family.base.BaseActivity;
import family.momo.com.family.database.DatabaseUtil;
import family.momo.com.family.map.MapSettingsStore;
import family.momo.com.family.util.http.HttpUtil;
import family.momo.com.family.util.http.UrlPaths;

import java.lang.ref.WeakReference;

public class Login2Pass extends BaseActivity {
    EditText passwordEdit;
    Button nextStepButton;


    /**
     * Both phone and password go into the URL built by getAuthPath; the password is also handed to
     * PassLoginCallback, and the reply is decoded as UTF-8.
     */
    public void loginWithPassword(String password) {

        String phone = APPAplication.pendingUserId;
        String authRoute = UrlPaths.getAuthPath(phone, password);
        String url = APPAplication.baseUrl + authRoute;
        PassLoginCallback callback = new PassLoginCallback(this, password);
        HttpUtil.getRequestWithCharset(url, "utf-8", callback);
    }


    /**
     * An inner-class handler created during field initialisation, so it is bound to this activity
     * and to the looper of the thread that builds it.
     */
    Handler tokenHandler = new TokenHandler();

    /**
     * Built with a null activity and the main looper, so the static loginByPhone can be used
     * without any Login2Pass instance.
     */
    static Handler circleHandler = new CircleHandler(null);

    /**
     * GETs the user's current circle; the forceLogin argument goes only to BooleanResponseCallback
     * and does not write the static field of the same name.
     */
    public static void loginByPhone( String userId, final boolean forceLogin)
    {
        String url = APPAplication.baseUrl + UrlPaths.getNowCirclePath(userId);
        BooleanResponseCallback callback = new BooleanResponseCallback(forceLogin);
        HttpUtil.getRequest(url, callback);
    }

    /**
     * Set to true by TokenHandler right after it calls loginByPhone.
     */
    static boolean forceLogin;


    /**
     * Reads the current-circle reply. what == 1 means the request succeeded, and arg1 == 1 carries
     * the force-login flag through to MainActivity's "forcelogin" extra. It has no activity of its
     * own, so it starts and finishes screens through the static currentActivity fields of Login
     * and Login2.
     */
    static class CircleHandler extends Handler
    {
        private WeakReference<Activity> mActivityRef;


        public CircleHandler( Activity activity)
        {
            super( Looper.getMainLooper());
            mActivityRef = new WeakReference<Activity>( activity) ;
        }

        @Override
        public void handleMessage( Message msg)
        {
            if( msg.what == 1)
            {

                boolean force=false;

                // Only arg1 == 1 turns force on; any other value leaves it false.
                if (msg.arg1==1){
                    force = true;
                }

                try
                {
                    Log. e( "momo", "MyHandler_GetCircle:  handleMessage: 密码正确");

                    JSONObject circleJson = JSONObject. parseObject( ( String) msg.obj);
                    String result = circleJson.getString("result");
                    // "000" marks a user with no circle: Login5 is opened from the Login screen
                    // with isNoCircle true, and the method returns before reading any circle
                    // field. If Login.currentActivity is null, nothing is started.
                    if(result.equals("000")) {
                        Intent intent = new Intent( APPAplication.getAppContext(), Login5. class);
                        intent.putExtra( "isNoCircle", true);

                        if( Login.currentActivity != null)
                        {
                            Login.currentActivity.startActivity( intent);
                            Login.currentActivity.finish();
                            Login.currentActivity = null;
                        }

                        return;
                    }
                    APPAplication.circleId = circleJson. getString( "id");
                    APPAplication.circleName = circleJson.getString( "circle_name");
                    APPAplication.circlePassword = circleJson.getString( "circle_password");
                    APPAplication.controllerId = circleJson.getString( "controller_id");


                    // Keeps only the file name after the last "/" and rebuilds it under
                    // avatarBaseUrl; for example ".../img/a.png" becomes avatarBaseUrl + "/a.png".
                    // With no "/" at all, lastIndexOf returns -1 and the whole string is kept.
                    String imgUrl = circleJson.getString( "avatar_url");
                    int lastSeperatePos = imgUrl.lastIndexOf( "/");
                    imgUrl = imgUrl.substring( lastSeperatePos + 1);
                    APPAplication.avatarPath = APPAplication.avatarBaseUrl + "/" + imgUrl;

                    // The default is applied before saveUserInfo, so the stored record never holds
                    // a null circle password.
                    if( APPAplication.circlePassword == null)
                    {
                        APPAplication.circlePassword = "000000";
                    }


                    DatabaseUtil.saveUserInfo();



                    Intent intent = new Intent( APPAplication.getAppContext(), MainActivity. class);

                    // Login2 is finished whether or not a Login screen exists. MainActivity is
                    // started only through Login.currentActivity, so when that is null the intent
                    // built above is never used.
                    if( Login2.currentActivity != null)
                    {
                        Login2.currentActivity.finish();
                    }


                    if( Login.currentActivity != null)
                    {
                        intent = new Intent( Login.currentActivity, MainActivity. class);
                        intent.putExtra( "forcelogin", force);
                        Login.currentActivity.startActivity( intent);

                        Login.currentActivity.finish();

                        Login.currentActivity = null;
                    }

                }
                catch( JSONException e)
                {
                    e.printStackTrace();
                    Toast.makeText( APPAplication.getAppContext(), "请求失败", Toast.LENGTH_SHORT).show();
                }
            }
            else
            {
                Toast.makeText( APPAplication.getAppContext(), "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Parses the auth reply with org.json, whose getString throws on a missing key, so any absent
     * field lands in the catch. On success it fills the user globals, saves them, stores the token
     * and asks for the user's circle. On any failure the password field is cleared on the UI
     * thread.
     */
    class TokenHandler extends Handler
    {
        final Login2Pass pass = Login2Pass.this;

        @Override
        public void handleMessage( Message msg)
        {
            if( msg.what == 1)
            {
                try
                {

                    org.json.JSONObject userJsonObject = new org.json.JSONObject( ( String) msg.obj);


                    APPAplication.userId = userJsonObject. getString( "id");
                    APPAplication.userName = userJsonObject. getString( "user_name");
                    APPAplication.birthday = userJsonObject. getString( "birthday");
                    APPAplication.gender = userJsonObject. getString( "gender");
                    // value not used; throws if the field is missing
                    userJsonObject. getString( "avatar_url");

                    // Runs before the token is read, so a reply lacking "token" still leaves the
                    // user info saved before the catch clears the password.
                    DatabaseUtil.saveUserInfo();




                    APPAplication.userToken = userJsonObject. getString( "token");
                    MapSettingsStore mapSettingsStore = new MapSettingsStore( APPAplication.getAppContext());
                    mapSettingsStore.saveToken( APPAplication.userToken);

                    // Runs only after userToken has been set and saved.
                    NetStatusReceiver.resendPendingTasks();


                    Log. e( "momo", "MyHandler_AskToken: handleMessage: token received");

                    loginByPhone( APPAplication.userId, true);
                    forceLogin = true;
                }
                catch( org.json.JSONException e)
                {

                    e.printStackTrace();
                    runOnUiThread(new ClearPasswordRunnable(this));
                }
            }
            else
            {

                Log. e( "momo", "MyHandler_AskToken: handleMessage: 请求失败");

                runOnUiThread(new ClearPasswordRunnable(this));
            }
        }
    }


    /**
     * Despite its name, it binds the password field and next-step button; onCreate calls it after
     * setContentView so findViewById can find them.
     */
    void setFullScreen() {
        passwordEdit = findViewById(R.id.login2_edt_pass);
        passwordEdit.addTextChangedListener(new PassPasswordWatcher(this));

        nextStepButton = findViewById(R.id.login2_btn_nextstep);
        nextStepButton.setOnClickListener(new PassLoginClickListener(this));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login2_pass);
        setFullScreen();
    }


}
