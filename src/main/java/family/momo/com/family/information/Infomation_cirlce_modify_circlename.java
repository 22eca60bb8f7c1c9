/*
 * Renames a circle. onCreate takes the circle id from the intent, the text watcher and the submit
 * listener lead to modifyCircleName, and CircleNameHandler handles the server reply on the main
 * thread. On success, the app-wide circle name changes only if this circle is the active one, user
 * info is saved, and the screen returns result code 3 with the new name under circleName, which
 * Infomation_circle reads to update its display and database.
 */
package family.momo.com.family.information;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import family.momo.com.family.APPAplication;
import family.momo.com.family.MainActivity;
import family.momo.com.family.R;
import family.momo.com.family.base.BaseActivity;
import family.momo.com.family.util.http.HttpUtil;
import family.momo.com.family.util.http.UrlPaths;

import java.lang.ref.WeakReference;

/**
 * 群组重命名
 */
public class Infomation_cirlce_modify_circlename extends BaseActivity {

    EditText circleNameEdit;
    private ImageView backButton;
    Button finishButton;
    String circleId;
    /**
     * The name handed back to the caller on success; CircleNameHandler reads it, so it must be set
     * before the request is sent.
     */
    String newCircleName;

    /**
     * Created with the activity on the main thread, so replies posted by ModifyCircleNameCallback
     * are handled there.
     */
    Handler handler = new CircleNameHandler(this);

    /**
     * 向服务器提交群组名称修改请求。
     */
    void modifyCircleName(String circleId, String newName) {
        String url = APPAplication.baseUrl + UrlPaths.getModifyCircleNamePath(circleId, newName);
        HttpUtil.getRequest(url, new ModifyCircleNameCallback(this));
    }

    private void initViews() {
        // 返回按钮
        backButton = (ImageView) findViewById(R.id.Infomation_circle_modify_username_actionbar_img_back);
        backButton.setOnClickListener(new ModifyCircleNameFinishClickListener(this));

        // 输入框与文本监听
        circleNameEdit = (EditText) findViewById(R.id.Infomation_circle_modify_username_edt_username);
        circleNameEdit.addTextChangedListener(new ModifyCircleNameWatcher(this));

        // 完成按钮
        finishButton = (Button) findViewById(R.id.Infomation_circle_modify_username_btn_finish);
        finishButton.setOnClickListener(new ModifyCircleNameSubmitClickListener(this));
        // Submission stays disabled until something calls setClickable(true) on this button.
        finishButton.setClickable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infomation_cirlce_modify_circlename);
        // 获取群组ID
        Intent intent = getIntent();
        circleId = intent.getStringExtra("circleId");
        initViews();
    }

    // ---- 内部 Handler ----

    class CircleNameHandler extends Handler {

        private WeakReference<Activity> activityRef;

        public CircleNameHandler(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Only when this circle matches APPAplication.circleId is the app-wide circleName
                // replaced.
                if (circleId.equals(APPAplication.circleId)) {
                    APPAplication.circleName = newCircleName;
                }
                MainActivity.saveUserInfo(Infomation_cirlce_modify_circlename.this);
                Toast.makeText(Infomation_cirlce_modify_circlename.this, "修改成功", Toast.LENGTH_LONG).show();
                Intent intent = new Intent();
                intent.putExtra("circleName", newCircleName);
                setResult(3, intent);
                finish();
            } else {
                // Any what other than 1 is reported as a connection error, and the screen stays
                // open for another try.
                Toast.makeText(Infomation_cirlce_modify_circlename.this, "连接出错", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
