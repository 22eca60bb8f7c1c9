/*
 * Creates a new circle protected by a generated six-digit password. On a fresh start, onCreate
 * reads the group name and the isFromJoin/isFromManage flags from the intent and wires the views.
 * generatePassword then builds the password and calls createCircle, which starts a
 * PasswordCreateThread with the user id, name and password. CircleHandler, kept in the handler
 * field, acts on reply messages: when the reply holds a circleId, it makes that circle current in
 * APPAplication, returns result 2 and closes this screen and the earlier screens of the flow. The
 * password is carried across activity recreation through the saved instance state.
 */
package family.momo.com.family.information;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import family.momo.com.family.APPAplication;
import family.momo.com.family.DefinedViews.VerificationCodeInput;
import family.momo.com.family.MainActivity;
import family.momo.com.family.R;
import family.momo.com.family.base.BaseActivity;

import java.lang.ref.WeakReference;
import java.security.SecureRandom;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 新建群组时设置密码的Activity
 */
public class Infomation_newcircle_password extends BaseActivity {

    VerificationCodeInput passwordInput;
    String groupName;
    boolean isFromJoin;
    boolean isFromManage;
    Button finishButton;
    ImageView backImage;
    String password = "";

    /**
     * A non-static inner handler, so handleMessage reads this activity's groupName, password and
     * flags directly rather than through its activityRef.
     */
    Handler handler = new CircleHandler(Infomation_newcircle_password.this);

    private void initViews() {
        finishButton = findViewById(R.id.Infomation_newcircle_password_btn_finish);
        finishButton.setClickable(false);
        backImage =findViewById(R.id.Infomation_newcircle_password_actionbar_img_back);

        passwordInput = findViewById(R.id.Infomation_newcircle_password_edt_password);

        backImage.setOnClickListener(new PasswordFinishClickListener(this));

        finishButton.setOnClickListener(new NewPasswordSubmitClickListener(this));

        passwordInput.setOnCompleteListener(new VerificationCodeCompleteListener(this));
    }

    /*
     * 生成随机6位密码
     */
    private void generatePassword() {
        // Each nextInt(6) gives a digit from 0 to 5, so the result is six characters drawn from
        // '0'–'5', for example "305142". The digits are appended to the field, which is still ""
        // on a fresh activity.
        SecureRandom random = new SecureRandom();
        for (int i = 0; i < 6; i++) {
            password += random.nextInt(6);
        }
        // The create request goes out as soon as the screen opens, not when the finish button is
        // tapped.
        createCircle(APPAplication.userId, groupName, password);
    }

    /*
     * 向服务器发请求，新建群组
     */
    public void createCircle(String userId, String groupName, String password) {
        // The network call runs on its own thread so the UI thread is not blocked.
        new PasswordCreateThread(this, userId, groupName, password).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both codes must be 2; the same result 2 is then passed up to this screen's caller, so a
        // chain of screens can close one after another.
        if (requestCode == 2 && resultCode == 2) {
            Log.e("momo", "Infomation_newcircle_password: onActivityResult: 返回了");
            setResult(2);
            finish();
        } else {
            Log.e("momo", "Infomation_newcircle_password: onActivityResult: 错误返回");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infomation_newcircle_password);

        groupName = getIntent().getStringExtra("groupname");
        isFromJoin = getIntent().getBooleanExtra("isFromJoin", false);
        isFromManage = getIntent().getBooleanExtra("isFromManage", false);

        initViews();

        // Only a fresh start generates a password and sends a create request; a recreated activity
        // restores the saved password and does not create a second circle.
        if (savedInstanceState == null) {
            generatePassword();
        } else {
            password = savedInstanceState.getString("password", "");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate under the same "password" key when the activity is recreated.
        outState.putString("password", password);
    }

    /**
     * 创建群组的handler
     */
    class CircleHandler extends Handler {
        private WeakReference<Activity> activityRef;

        public CircleHandler(Activity msgHandleActivity) {
            this.activityRef = new WeakReference<Activity>(msgHandleActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Code 1 is the only case that reads a reply body; any other code just shows the
            // failure toast.
            if (msg.what == 1) {
                String circleId = "";
                try {
                    // msg.obj must be a JSON String. If there is no circleId, it stays "" and
                    // a failure toast is shown.
                    JSONObject jsonObject = new JSONObject((String) msg.obj);
                    circleId = jsonObject.getString("circleId");
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(Infomation_newcircle_password.this, "请求失败", Toast.LENGTH_SHORT).show();
                }
                // A parse failure leaves circleId empty, so none of the steps below run and the
                // screen stays open.
                if (!circleId.equals("")) {
                    // The new circle becomes the current one, and the creating user is recorded as
                    // its controller.
                    APPAplication.circleId = circleId;
                    Intent intent = new Intent(Infomation_newcircle_password.this, MainActivity.class);
                    APPAplication.circleName = groupName;
                    APPAplication.circlePassword = password;
                    APPAplication.controllerId = APPAplication.userId;
                    // Result 2 matches the requestCode 2 / resultCode 2 check in onActivityResult,
                    // so caller screens that use the same check also close.
                    Infomation_newcircle_password.this.setResult(2, intent);
                    finish();
                    // Earlier screens are reached through static fields and null-checked because
                    // they may already be gone. The join and manage screens are closed only if
                    // this flow was started from them.
                    if (Infomation_newcircle.currentActivity != null) {
                        Infomation_newcircle.currentActivity.finish();
                    }
                    if (isFromJoin && Infomation_joincircle.instance != null) {
                        Infomation_joincircle.instance.finish();
                    }
                    if (isFromManage && Infomation_managecircle.currentActivity != null) {
                        Infomation_managecircle.currentActivity.finish();
                    }

                }
            } else {
                Toast.makeText(Infomation_newcircle_password.this, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
