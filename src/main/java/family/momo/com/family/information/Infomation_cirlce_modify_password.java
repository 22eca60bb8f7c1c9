/*
 * Lets the user set a new password for the circle named by the circleId intent extra, then closes
 * with that password as its result. onCreate reads the extra, wires the back image, code input and
 * finish button to listener objects, and focuses the code input with the keyboard shown shortly
 * after. changePassword puts the id and password into the request path and sends an HTTP GET with
 * a callback that holds this activity. ModifyPasswordHandler treats a message whose what is 1 as
 * success and any other as a connection error.
 */
package family.momo.com.family.information;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import family.momo.com.family.APPAplication;
import family.momo.com.family.DefinedViews.VerificationCodeInput;
import family.momo.com.family.MainActivity;
import family.momo.com.family.R;
import family.momo.com.family.base.BaseActivity;
import family.momo.com.family.util.http.HttpUtil;
import family.momo.com.family.util.http.UrlPaths;

import java.lang.ref.WeakReference;

public class Infomation_cirlce_modify_password extends BaseActivity {

    Button  finishButton;
    ImageView backButton;

    VerificationCodeInput codeInput;

    String password;
    String circleId;
    Handler handler = new ModifyPasswordHandler(this);


    void changePassword(String id, String password){

        HttpUtil.getRequest(APPAplication.baseUrl + UrlPaths.getModifyCirclePasswordPath(id, password), new ModifyPasswordRequestCallback(this));
    }

    private void initViews(){
        backButton = (ImageView) findViewById(R.id.Infomation_circle_modify_password_actionbar_img_back);
        backButton.setOnClickListener(new ModifyPasswordFinishClickListener(this));

        codeInput = (VerificationCodeInput) findViewById(R.id.Infomation_circle_modify_password_edt_phone);
        codeInput.setOnCompleteListener(new ModifyPasswordCodeListener(this));

        finishButton = (Button) findViewById(R.id.Infomation_circle_modify_password_btn_finish);
        finishButton.setOnClickListener(new ModifyPasswordSubmitClickListener(this));
        // View.setOnClickListener makes a view clickable, so this line must stay after it for the
        // finish button to start disabled.
        finishButton.setClickable(false);
    }

    private void focusCodeInput(){
        codeInput.requestFocus();

        Handler handler = new Handler();
        // The keyboard runnable is posted 100 ms later on a new Handler bound to the main thread,
        // so it runs after focus has been requested.
        handler.postDelayed(new ShowKeyboardRunnable(this), 100);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infomation_cirlce_modify_password);

        Intent intent = getIntent();
        circleId = intent.getStringExtra("circleId");

        initViews();
        focusCodeInput();
    }

    class ModifyPasswordHandler extends Handler{
        private WeakReference<Activity> activityRef;

        public ModifyPasswordHandler(Activity activity){
            this.activityRef = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1){
                // The global password is replaced only when the edited circle is the current one;
                // this call needs the circleId extra to have been present.
                if (circleId.equals(APPAplication.circleId)){
                    APPAplication.circlePassword = password;
                }
                MainActivity.saveUserInfo(Infomation_cirlce_modify_password.this);
                Intent intent = new Intent();
                intent.putExtra("password", password);
                // Result code 4 carries the new password back to the activity that started this
                // one.
                setResult(4, intent);
                finish();
            }else {
                Toast.makeText(Infomation_cirlce_modify_password.this, "连接出错", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
