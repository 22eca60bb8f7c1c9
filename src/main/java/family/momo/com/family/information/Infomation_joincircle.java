/*
 * Lets the user join a circle by entering an invite code and a circle password, each in its own
 * code input, and sends both with the user id in an HTTP GET. JoinClickListener handles the next
 * button, the back image and the create-circle text by view id. The requesting flag keeps a second
 * request from going out while one is pending. JoinHandler reads the JSON reply: status 403 shows
 * the server's message, a false result shows a dialog and clears both inputs, and a true result
 * stores the circle details in APPAplication, sets result code 3 and finishes.
 */
package family.momo.com.family.information;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import family.momo.com.family.APPAplication;
import family.momo.com.family.DefinedViews.Dialog_self;
import family.momo.com.family.DefinedViews.VerificationCodeInput;
import family.momo.com.family.MainActivity;
import family.momo.com.family.R;
import family.momo.com.family.album.DebouncedClickListener;
import family.momo.com.family.base.BaseActivity;
import family.momo.com.family.util.http.HttpUtil;
import family.momo.com.family.util.http.UrlPaths;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class Infomation_joincircle extends BaseActivity {

    /**
     * Static handle to the live join screen; onDestroy clears it only while it still points at
     * this instance, so a newer instance keeps its handle.
     */
    public static Infomation_joincircle instance;

    Button nextButton;
    TextView createText;

    ImageView backButton;
    VerificationCodeInput inviteCodeInput;
    VerificationCodeInput passwordInput;

    String circleId = "";
    String password = "";
    /**
     * Set when a join request is sent and cleared by every failure path in JoinHandler; the
     * success path finishes the activity instead.
     */
    boolean requesting = false;
    Handler handler = new JoinHandler(this);


    private void joinCircle(String userId, String circleId, String circlePw){

        HttpUtil.getRequest(APPAplication.baseUrl + UrlPaths.getJoinCirclePath(userId, circleId, circlePw), new JoinCircleRequestListener(this));
    }


    private void initViews(){
        createText = (TextView) findViewById(R.id.Infomation_joincircle_txt_create);
        createText.setOnClickListener(new JoinClickListener());

        backButton = (ImageView) findViewById(R.id.Infomation_joincircle_actionbar_img_back);
        inviteCodeInput = (VerificationCodeInput) findViewById(R.id.Infomation_joincircle_edt_invitecode);
        passwordInput = (VerificationCodeInput) findViewById(R.id.Infomation_joincircle_edt_password);

        nextButton = (Button) findViewById(R.id.Infomation_joincircle_btn_nextstep);
        nextButton.setBackground(getResources().getDrawable(R.drawable.ripple_grey));
        nextButton.setOnClickListener(new JoinClickListener());

        backButton.setOnClickListener(new JoinClickListener());
        // View.setOnClickListener makes a view clickable, so this line has to stay after it for
        // the next button to start disabled.
        nextButton.setClickable(false);
        inviteCodeInput.setOnCompleteListener(new JoinCodeListener(this));
        passwordInput.setOnCompleteListener(new JoinCodeSecondListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infomation_joincircle);
        instance = this;
        initViews();
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    class JoinHandler extends Handler{
        private WeakReference<Activity> activityRef;

        public JoinHandler( Activity activity){
            this.activityRef = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1){
                Log.e("momo", msg.toString());
                JSONObject jsonObject = null;
                boolean result = false;
                try {
                    jsonObject = new JSONObject((String)msg.obj);
                    int status = jsonObject.getInt("status");
                    // A 403 status is checked before result is read. It returns early with only a
                    // toast, leaving both inputs as entered.
                    if (status == 403){
                        String errorMessage = jsonObject.getString("message");
                        Toast.makeText(Infomation_joincircle.this,  errorMessage, Toast.LENGTH_SHORT).show();
                        requesting = false;
                        return;
                    }
                    result = jsonObject.getBoolean("result");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // If parsing fails, result stays false, so a bad response is shown the same way as
                // an unknown invite code, and the guard is cleared for a retry.
                if (!result){
                    requesting = false;
                    Dialog_self dialog = new Dialog_self(Infomation_joincircle.this);
                    dialog.setMsg("没有此邀请码");
                    dialog.setOpListener(new DialogDismissListener(this, dialog));
                    dialog.setNeListener(new DialogDismissSecondListener(this, dialog));
                    dialog.show();

                    // Both inputs are cleared and focus returns to the invite code so the user can
                    // start over.
                    inviteCodeInput.clear();
                    passwordInput.clear();
                    inviteCodeInput.requestFocus();
                }else{
                    String circleName = "";
                    String controllerId = "";
                    // If either field is missing, its value stays an empty string and the join
                    // still completes.
                    try {
                        circleName = jsonObject.getString("circle_name");
                        controllerId = jsonObject.getString("control_id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Intent intent = new Intent(Infomation_joincircle.this, MainActivity.class);
                    // Result code 3 tells the caller a circle was joined. The circle details
                    // travel through APPAplication's static fields, not through the intent, which
                    // carries no extras.
                    setResult(3, intent);
                    APPAplication.circlePassword = password;
                    APPAplication.circleName = circleName;
                    APPAplication.circleId = circleId;
                    APPAplication.controllerId = controllerId;


                    finish();
                }

            }else {
                // Any message whose what is not 1 counts as a failed request and also clears the
                // guard.
                requesting = false;
                Toast.makeText(Infomation_joincircle.this, "请求失败", Toast.LENGTH_LONG).show();
            }
        }
    }


    class JoinClickListener extends DebouncedClickListener{

        @Override
        protected void onDebouncedClick(View v) {
            switch (v.getId()){
                case R.id.Infomation_joincircle_btn_nextstep:
                    // requesting is set even when a request is already pending, so repeated taps
                    // send only one request until JoinHandler clears the flag.
                    if (!requesting) {
                        joinCircle(APPAplication.userId, circleId, password);
                    }
                    requesting = true;
                    break;
                case R.id.Infomation_joincircle_actionbar_img_back:
                    finish();
                    break;
                case R.id.Infomation_joincircle_txt_create:
                    Intent intent = new Intent(Infomation_joincircle.this, Infomation_newcircle.class);
                    intent.putExtra("isFromJoin", true);
                    // The create screen is started from MainActivity.currentActivity with request
                    // code 2, so its result goes to that activity rather than to this one.
                    MainActivity.currentActivity.startActivityForResult(intent, 2);
                    break;
            }
        }
    }

}
