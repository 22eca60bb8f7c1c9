/*
 * Runs the SMS code step, either for signing in with a phone number or for changing the user's
 * phone. On a fresh start it takes the number from APPAplication.pendingUserId, or from the
 * intent's "phone" extra when isFromModify is set. It then asks SMSSDK to text a code to that +86
 * number and starts a CountdownRunnable thread for the resend button. Next step sends the code one
 * of two ways: the phone-change path hands it to SMSSDK, and the registration path posts phone,
 * code and device UUID to the verify endpoint. Responses come back through callback objects built
 * with this activity, and other screens finish this one through the static currentActivity.
 */
package family.momo.com.family.login;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.SMSSDK;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import family.momo.com.family.APPAplication;
import family.momo.com.family.R;
import family.momo.com.family.album.DebouncedClickListener;
import family.momo.com.family.base.BaseActivity;
import family.momo.com.family.database.DatabaseUtil;
import family.momo.com.family.util.DeviceUtil;
import family.momo.com.family.util.http.HttpUtil;
import family.momo.com.family.util.http.UrlPaths;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

public class Login2 extends BaseActivity {
    String phone;
    /**
     * Static, so the remaining seconds belong to the class rather than one instance.
     * onSaveInstanceState stores it under "i" and onCreate reads it back, so a recreated screen
     * resumes the count instead of restarting at 30.
     */
    static int countdownSeconds = 30;
    Button nextStepButton;
    Button resendButton;
    ImageView backImage;
    EditText sureCodeEdit;
    TextView tipText;
    /**
     * Taken from the "isFromModify" intent extra; it chooses the phone-change path (SMSSDK submit,
     * new number from the intent) over the registration path.
     */
    boolean isFromModify = false;

    /**
     * Set in onCreate so later screens can finish this activity; onDestroy clears it only while it
     * still points at this instance.
     */
    public static Activity currentActivity;

    Handler smsHandler = new Login2Handler(this);

    Handler uuidHandler = new Login2.MyHandler_SetUUID(null);
    Handler resultHandler = new Login2ResultHandler(this);
    Handler checkHandler = new Login2.MyHandler_ModifyPhone(null);
    SmsEventHandler smsEventHandler;

    /**
     * Handles a phone-change reply: success needs both what == 1 and a "status" of 200 in the JSON
     * body. On success it updates the local record, re-runs login with the new number, returns
     * result code 2 and closes. Any other outcome re-enables the green next-step button so the
     * user can retry.
     */
    class MyHandler_ModifyPhone extends Handler
    {
        private WeakReference<Activity> mActivityRef;


        public MyHandler_ModifyPhone( Activity activity)
        {
            mActivityRef = new WeakReference<Activity>( activity) ;
        }


        @Override
        public void handleMessage( Message msg)
        {
            // The server answers a refused change (e.g. a number in use) with another status.
            if( msg.what == 1 && JSON.parseObject( (String) msg.obj).getIntValue( "status") == 200)
            {
                // Must run before pendingUserId is overwritten on the next line, because it is
                // given the old value together with the new number; swapping the two lines would
                // pass the new number twice.
                DatabaseUtil.changePhone(APPAplication.pendingUserId,phone);

                APPAplication.pendingUserId = phone;
                APPAplication.requestLogin( true, true, null,true );

                Toast.makeText(Login2.this,"修改成功",Toast.LENGTH_LONG).show();
                // Result code 2 is how the calling screen learns the phone change went through.
                setResult(2);
                finish();
            }
            else
            {
                Toast.makeText( Login2.this, "请求失败", Toast.LENGTH_SHORT).show();
                nextStepButton.setClickable(true);
                nextStepButton.setBackground(getResources().getDrawable(R.drawable.corner_green));
            }
        }
    }

    /**
     * Handles the registration verify reply, whose body wraps a second JSON document in its
     * "result" string. Status 200 moves on to checkPhone for the pending user. Any other status
     * shows the "code wrong, request again" toast, and a transport failure (what != 1) shows
     * "request failed"; both re-enable the next-step button.
     */
    class MyHandler_SetUUID extends Handler
    {
        private WeakReference<Activity> mActivityRef;


        public MyHandler_SetUUID( Activity activity)
        {
            mActivityRef = new WeakReference<Activity>( activity) ;
        }


        @Override
        public void handleMessage( Message msg)
        {
            if( msg.what == 1)
            {
                JSONObject dataJson = JSON. parseObject( (String) msg.obj);
                String resString = dataJson.getString( "result");

                // The inner status lives in a JSON string, so it is parsed a second time; for
                // example {"result":"{\"status\":200}"} yields status 200 and takes the success
                // branch.
                JSONObject resJson = JSON.parseObject( resString);

                int status = resJson. getInteger( "status");


                if(status == 200)
                {
                    Log. e( "momo", "MyHandler_SetUUID: handleMessage: 修改uuid完成,satus: " + status);

                    checkPhone(APPAplication.pendingUserId);
                }

                else
                {
                    Log. e( "momo", "MyHandler_SetUUID: handleMessage: 修改uuid失败,satus: " + status);
                    Toast.makeText(Login2.this, "验证码错误，请重新获取", Toast.LENGTH_SHORT).show();
                    nextStepButton.setClickable(true);
                    nextStepButton.setBackground(getResources().getDrawable(R.drawable.corner_green));
                }
            }
            else
            {
                Toast.makeText( Login2.this, "请求失败", Toast.LENGTH_SHORT).show();
                nextStepButton.setClickable(true);
                nextStepButton.setBackground(getResources().getDrawable(R.drawable.corner_green));
            }
        }
    }



    /**
     * GETs the is-exist path for the number with UTF-8 decoding and hands the reply to
     * Login2ResultCallback. The parameter shadows the phone field, so the caller decides which
     * number is checked.
     */
    private void checkPhone(String phone) {
        Login2ResultCallback callback = new Login2ResultCallback(this);
        HttpUtil.getRequestWithCharset(APPAplication.baseUrl + UrlPaths.getIsExistPath(phone), "utf-8", callback);
    }

    /**
     * GETs the modify-user-phone path built from the number and code; Login2CheckCallback receives
     * the reply.
     */
    void verifyCode(String phone, String code) {
        Login2CheckCallback callback = new Login2CheckCallback(this);
        HttpUtil.getRequest(APPAplication.baseUrl + UrlPaths.getModifyUserPhonePath(phone, code), callback);
    }

    /**
     * Builds a multipart form of phone, code and uuid in that order and uploads it to the verify
     * path with an empty token string; Login2UuidCallback receives the reply.
     */
    private void submitRegistration(String phone, String code, String uuid) {
        // 向验证服务器发起请求
        LinkedList<HttpUtil.FormPart> formParts = new LinkedList<>();
        formParts.add(new HttpUtil.FormPart("phone", phone));
        formParts.add(new HttpUtil.FormPart("code", code));
        formParts.add(new HttpUtil.FormPart("uuid", uuid));

        String url = APPAplication.baseUrl + UrlPaths.getVerifyPath();
        Login2UuidCallback callback = new Login2UuidCallback(this);
        HttpUtil.uploadWithToken(url, formParts, "", callback);
    }



    /**
     * Binds the views and listeners. Next step starts unclickable, and Login2CodeWatcher, given
     * this activity, watches the code field. The SMSSDK event handler registered here is the one
     * onDestroy unregisters.
     */
    private void initViews() {
        backImage = findViewById(R.id.login2_img_back);
        resendButton = findViewById(R.id.login2_btn_resend);
        nextStepButton = findViewById(R.id.login2_btn_nextstep);
        sureCodeEdit = findViewById(R.id.login2_edt_surecode);
        tipText = findViewById(R.id.login2_txt_tip);

        nextStepButton.setOnClickListener(new ButtonClickListener());

        sureCodeEdit.addTextChangedListener(new Login2CodeWatcher(this));

        nextStepButton.setOnClickListener(new ButtonClickListener());
        nextStepButton.setClickable(false);
        resendButton.setOnClickListener(new ButtonClickListener());
        backImage.setOnClickListener(new ButtonClickListener());

        smsEventHandler = new SmsEventHandler(this);
        // Registered before onCreate calls startCountdown, so events from the first code request
        // already have a receiver.
        SMSSDK.registerEventHandler(smsEventHandler);
    }

    /**
     * Requests a code for country code "86", then disables resend and labels it with the remaining
     * seconds (e.g. 30 gives "30s之后"). A background CountdownRunnable does the counting. It runs
     * on a fresh onCreate and on every resend click.
     */
    private void startCountdown() {
        SMSSDK.getVerificationCode("86", phone);
        resendButton.setClickable(false);
        resendButton.setText(countdownSeconds + "s之后");

        new Thread(new CountdownRunnable(this)).start();
    }


    /**
     * The back image's click calls finish(), and super.onBackPressed() then finishes as well, so
     * back always closes this screen.
     */
    @Override
    public void onBackPressed() {
        backImage.performClick();
        super.onBackPressed();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState);
        setContentView( R.layout.activity_login2);


        phone = APPAplication.pendingUserId;

        // For a phone change, the number to verify is the new one passed in the intent, not the
        // pending user id.
        isFromModify = getIntent().getBooleanExtra("isFromModify", false);
        if(isFromModify){
            phone = getIntent().getStringExtra("phone");
        }

        currentActivity = this;

        // A restored instance reloads the countdown and skips startCountdown below, so rotating
        // the screen sends no second SMS and starts no second countdown thread.
        if (savedInstanceState != null) {
            countdownSeconds = savedInstanceState.getInt("i");
        }

        initViews();
        if (savedInstanceState == null) {
            startCountdown();
        }
    }

    @Override
    protected void onDestroy() {
        if (smsEventHandler != null) {
            SMSSDK.unregisterEventHandler(smsEventHandler);
        }
        // A newer Login2 may already have replaced the reference, so it is cleared only when it
        // still points here.
        if (currentActivity == this) currentActivity = null;
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("i", countdownSeconds);
        super.onSaveInstanceState(outState);
    }

    /**
     * One debounced listener serves next step, resend and back, dispatching on the clicked view's
     * id.
     */
    class ButtonClickListener extends DebouncedClickListener {
        @Override
        protected void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.login2_btn_nextstep:
                    tipText.setVisibility(View.INVISIBLE);

                    // result is not used
                    APPAplication.pendingUserId.equals("10000000000");

                    // The phone-change path sends the code as typed, while the registration path
                    // trims it first.
                    if (isFromModify){
                        SMSSDK.submitVerificationCode("86", phone, sureCodeEdit.getText().toString());
                    }else {
                        submitRegistration(phone,sureCodeEdit.getText().toString().trim(),DeviceUtil.getDeviceUuid(Login2.this));
                    }
                    // Greyed and disabled until a handler's failure branch turns it green again,
                    // which blocks repeat submissions while a request is pending.
                    nextStepButton.setClickable(false);
                    nextStepButton.setBackground(getResources().getDrawable(R.drawable.corner_grey));
                    break;

                case R.id.login2_btn_resend:

                    startCountdown();
                    break;

                case R.id.login2_img_back:

                    finish();
                    break;


                default:
                    break;
            }
        }
    }
}
