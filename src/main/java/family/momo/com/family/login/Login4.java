/*
 * Joins a family circle with an invite code and a circle password, each typed into a
 * VerificationCodeInput with its own completion listener. Next step goes one of two ways. With
 * isNoCircle, for a user who already exists without a circle, it joins directly. Otherwise it
 * first registers the user from APPAplication.userName and pendingUserId. UserIdHandler stores the
 * new user id and starts a login, RegisterHandler processes the join result, and InviteCodeHandler
 * triggers the join. A successful join writes a user_info row, opens MainActivity and finishes the
 * earlier login screens; the "create" text sends the user to Login5 to make a circle instead.
 */
package family.momo.com.family.login;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.man.MANServiceProvider;

import family.momo.com.family.APPAplication;
import family.momo.com.family.DefinedViews.Dialog_self;
import family.momo.com.family.DefinedViews.VerificationCodeInput;
import family.momo.com.family.MainActivity;
import family.momo.com.family.R;
import family.momo.com.family.album.DebouncedClickListener;
import family.momo.com.family.base.BaseActivity;
import family.momo.com.family.database.DatabaseManager;
import family.momo.com.family.database.DatabaseUtil;
import family.momo.com.family.util.http.HttpUtil;
import family.momo.com.family.util.http.UrlPaths;

import java.lang.ref.WeakReference;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Login4 extends BaseActivity {
    VerificationCodeInput inviteCodeInput;
    VerificationCodeInput passwordInput;
    Button nextButton;
    TextView createText;
    ImageView backImage;


    Context context;
    Activity activity;
    /**
     * Sent as they stand by createCircle, and copied into circleId and circlePassword when a join
     * reply arrives.
     */
    String inviteCode = "";
    String password = "";
    volatile String picPath = "";

    /**
     * These handlers are built during field initialisation, while activity is still null, so their
     * weak references hold null; they reach the screen through the inner-class outer instance
     * instead.
     */
    Handler registerHandler = new RegisterHandler(activity);
    Handler userIdHandler = new UserIdHandler(activity);

    Handler avatarHandler = new InviteCodeHandler(activity);



    /**
     * Posts AvatarUploadRunnable with the message to the UI thread.
     */
    void uploadAvatar(String message){
        runOnUiThread(new AvatarUploadRunnable( this, message));
    }



    /**
     * GETs the create-user path built from name and phone, decoding the reply as UTF-8;
     * LoginSuccessCallback receives it.
     */
    private void registerUser(String userName, String phone) {
        LoginSuccessCallback callback = new LoginSuccessCallback(this);
        HttpUtil.getRequestWithCharset(APPAplication.baseUrl + UrlPaths.getCreatePath(userName, phone), "utf-8", callback);
    }


    /**
     * GETs the join-circle path with the user id, the invite code as circle id, and the circle
     * password; LoginResultCallback receives the reply.
     */
    private void createCircle(String userId, String circleId, String password) {
        LoginResultCallback callback = new LoginResultCallback(this);
        HttpUtil.getRequest(APPAplication.baseUrl + UrlPaths.getJoinCirclePath(userId, circleId, password), callback);
    }

    /**
     * Posts AvatarPostRunnable with the message to the UI thread.
     */
    void postAvatar(String message){
        runOnUiThread(new AvatarPostRunnable(this, message));
    }

    private void initViews() {
        backImage = findViewById(R.id.login4_img_back);
        createText = findViewById(R.id.login4_txt_create);
        inviteCodeInput = findViewById(R.id.login4_edt_invitecode);
        passwordInput = findViewById(R.id.login4_edt_password);
        nextButton = findViewById(R.id.login4_btn_nextstep);
        // Next step starts grey and unclickable; the two completion listeners receive this
        // activity.
        nextButton.setBackground(getResources().getDrawable(R.drawable.ripple_grey));

        nextButton.setOnClickListener(new Login4.ClickListener());
        createText.setOnClickListener(new Login4.ClickListener());
        backImage.setOnClickListener(new Login4.ClickListener());

        nextButton.setClickable(false);


        inviteCodeInput.setOnCompleteListener(new Login4CodeListener( this));
        passwordInput.setOnCompleteListener(new Login4SecondCodeListener( this));
    }


    /**
     * Static, set from the "isNoCircle" extra on every onCreate and passed on to Login5, so the
     * value persists after this screen closes.
     */
    static public boolean isNoCircle = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login4);

        context = this;
        activity = this;

        isNoCircle = getIntent().getBooleanExtra("isNoCircle", false);

        // May be null when the extra is absent; it is only forwarded to Login5.
        picPath = getIntent().getStringExtra("pic");

        initViews();


    }


    class ClickListener extends DebouncedClickListener {
        private ClickListener() {
        }

        @Override
        protected void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.login4_btn_nextstep:

                    // The join path leaves the button as it is, while the registration path greys
                    // and disables it before sending.
                    if (Login4.isNoCircle){
                        createCircle( APPAplication.userId, inviteCode, password);
                    }else {
                        nextButton.setClickable(false);
                        nextButton.setBackgroundResource(R.drawable.corner_grey);


                        registerUser( APPAplication.userName, APPAplication.pendingUserId);
                    }
                    break;
                case R.id.login4_txt_create:
                    Intent intent = new Intent(Login4.this, Login5.class);
                    intent.putExtra("isNoCircle", isNoCircle);
                    intent.putExtra("pic", picPath);
                    startActivity(intent);
                    break;

                case R.id.login4_img_back:
                    finish();
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Reads "user_id" from the registration reply. A parse failure shows "request failed" and
     * returns before requestLogin, which is started with Login4SuccessCallback bound to this
     * handler.
     */
    class UserIdHandler extends Handler
    {
        final Login4 login4 = Login4.this;
        private WeakReference<Activity> mActivityRef;


        public UserIdHandler( Activity activity)
        {
            mActivityRef = new WeakReference<Activity>( activity) ;
        }


        @Override
        public void handleMessage( Message msg)
        {


            if( msg.what == 1)
            {
                try{
                    JSONObject userJsonObject = new JSONObject(( String) msg.obj);

                    APPAplication.userId = userJsonObject.getString( "user_id");
                }catch (JSONException e){
                    e.printStackTrace();
                    Toast.makeText( context, "请求失败", Toast.LENGTH_SHORT).show();
                    return;
                }





                APPAplication.requestLogin( false, true, new Login4SuccessCallback( this), false);

            }
            else
            {

                Toast.makeText( context, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Handles the join-circle reply. circleId and circlePassword are set from the typed values
     * before the body is read, so they change even when the join fails. A body that fails to parse
     * leaves result false and takes the "no such invite code" branch.
     */
    class RegisterHandler extends Handler
    {
        private WeakReference<Activity> mActivityRef;


        public RegisterHandler( Activity activity)
        {
            mActivityRef = new WeakReference<Activity>( activity) ;
        }


        @Override
        public void handleMessage( Message msg)
        {


            if( msg.what == 1)
            {

                APPAplication.circleId = inviteCode;



                Intent intent = new Intent(Login4.this, MainActivity. class);

                APPAplication.circlePassword = password;

                JSONObject jsonObject = null;
                boolean result = false;
                try {
                    jsonObject = new JSONObject(( String) msg.obj);
                    result = jsonObject.getBoolean("result");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if(result){
                    // Both fields share one try, so a missing "circle_name" also leaves
                    // controllerId unchanged.
                    try {
                        APPAplication.circleName = jsonObject.getString("circle_name");
                        APPAplication.controllerId = jsonObject.getString("control_id");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // replace inserts the row or overwrites one with the same key; the row is
                    // written only when the user_info table exists, with createtime and lastlogin
                    // both set to the current epoch milliseconds.
                    SQLiteDatabase db = DatabaseManager.getInstance().open();
                    if( DatabaseUtil.tableExists( db, "user_info"))
                    {
                        ContentValues values = new ContentValues();
                        values.put( "phone", APPAplication.pendingUserId);
                        values.put( "user_id", APPAplication.userId);
                        values.put( "username", APPAplication.userName);

                        values.put( "groupname", APPAplication.circleName);
                        values.put( "password", APPAplication.circlePassword);
                        values.put( "manager", APPAplication.controllerId);
                        values.put( "groupcode", APPAplication.circleId);
                        values.put( "createtime", new Date().getTime());
                        values.put( "lastlogin", new Date().getTime());
                        values.put( "headimg", APPAplication.defaultCircleLogoUrl);
                        db.replace( "user_info", null, values);
                    }
                    DatabaseManager.getInstance().close();

                    MANServiceProvider.getService().getMANAnalytics().userRegister(APPAplication.userName);

                    intent.putExtra("forcelogin", true);
                    nextButton.setClickable(false);
                    nextButton.setBackgroundResource(R.drawable.corner_grey);

                    startActivity(intent);
                    if (Login.currentActivity!=null){
                        Login.currentActivity.finish();
                    }
                    // The Login2 and Login3 screens are finished only on the registration path;
                    // the Login screen and this one are finished in both cases.
                    if (!isNoCircle){
                        if (Login2.currentActivity != null) Login2.currentActivity.finish();
                        if (Login3.currentActivity != null) Login3.currentActivity.finish();
                    }

                    finish();
                }else{
                    // Shows the "no such invite code" dialog, empties both inputs and returns
                    // focus to the invite code so the user can start over.
                    Dialog_self mDialog_self = new Dialog_self(Login4.this);
                    mDialog_self.setMsg("没有此邀请码");
                    mDialog_self.setOpListener(new CloseDialogClickListener( this, mDialog_self));
                    mDialog_self.setNeListener(new DismissDialogClickListener( this, mDialog_self));
                    mDialog_self.show();
                    inviteCodeInput.clear();
                    passwordInput.clear();
                    inviteCodeInput.requestFocus();
                }

            }
            else
            {

                Toast.makeText( context, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Parses the body only to confirm it is JSON, then sends the join request with the typed code
     * and password; a parse error is printed and nothing else happens.
     */
    class InviteCodeHandler extends Handler
    {
        private WeakReference<Activity> mActivityRef;


        public InviteCodeHandler( Activity activity)
        {
            mActivityRef = new WeakReference<Activity>( activity) ;
        }


        @Override
        public void handleMessage( Message msg)
        {


            if( msg.what == 1)
            {
                try {
                    JSONObject jsonObject = new JSONObject(( String) msg.obj);
                    createCircle( APPAplication.userId, inviteCode, password);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            else
            {

                Toast.makeText( context, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
