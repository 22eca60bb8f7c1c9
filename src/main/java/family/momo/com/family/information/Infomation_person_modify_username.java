/*
 * Screen for changing the user name. UsernameTextWatcher enables the finish button once two
 * characters are entered, and UsernameSubmitClickListener handles the tap. updateUsername sends a
 * GET to the path UrlPaths builds from the user id and new name, and the reply goes to
 * UsernameCallbackListener.
 */
package family.momo.com.family.information;

import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import family.momo.com.family.APPAplication;
import family.momo.com.family.R;
import family.momo.com.family.base.BaseActivity;
import family.momo.com.family.util.http.HttpUtil;
import family.momo.com.family.util.http.UrlPaths;

public class Infomation_person_modify_username extends BaseActivity {


    ImageView backImage;
    EditText usernameEdit;
    String username;
    Button finishButton;

    Handler handler = new UsernameModifyHandler(this);

    void updateUsername(String userId, String newUserName) {

        String mUrl = APPAplication.baseUrl;
        String path = UrlPaths.getModifyUserNamePath(userId, newUserName);
        // The new name travels inside the URL built by UrlPaths, not in a request body.
        HttpUtil.getRequest(mUrl + path, new UsernameCallbackListener(this));
    }



    private void initViews() {
        backImage = findViewById(R.id.Infomation_person_modify_username_actionbar_img_back);
        backImage.setOnClickListener(new UsernameBackListener(this));

        usernameEdit =  findViewById( R.id.Infomation_person_modify_username_edt_username);
        usernameEdit.addTextChangedListener(new UsernameTextWatcher(this));

        finishButton = findViewById(R.id.Infomation_person_modify_username_btn_finish);
        finishButton.setOnClickListener(new UsernameSubmitClickListener(this));
        // The button stays unclickable until the watcher sees at least two characters.
        finishButton.setClickable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infomation_person_modify_username);

        initViews();
    }
}
