/*
 * Shows a fixed title and text on one screen, chosen once in onCreate from the launching intent,
 * with a back button whose listener is given this activity.
 */
package family.momo.com.family.information;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import family.momo.com.family.R;
import family.momo.com.family.base.BaseActivity;

/**
 * 隐私政策 (extra "type" 0) 与用户协议 (type 1)
 */
public class Infomation_about_privicy extends BaseActivity {

    ImageView backButton;
    TextView titleText;
    TextView contentText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infomation_about_privicy);

        backButton = (ImageView) findViewById(R.id.Infomation_about_privicy_actionbar_img_back);
        // The views are looked up only after setContentView, because findViewById searches the
        // layout set there.
        backButton.setOnClickListener(new PrivacyFinishClickListener(this));
        titleText = (TextView) findViewById(R.id.Infomation_about_privicy_txt_title);
        contentText = (TextView) findViewById(R.id.Infomation_about_privicy_txt_content);

        // getIntExtra falls back to 0, so an intent without "type" shows the privacy policy; any
        // other value, such as 1 or 5, shows the user agreement.
        if (getIntent().getIntExtra("type", 0) == 0) {
            titleText.setText("隐私政策");
            contentText.setText("小圈圈只在您加入的圈圈内分享您的位置、照片、昵称和头像；"
                    + "手机号仅在圈圈允许时对成员可见。退出或解散圈圈后，您在该圈中的位置将被清除。");
        } else {
            titleText.setText("用户协议");
            contentText.setText("使用小圈圈即表示您同意：只邀请您认识的亲友加入圈圈，"
                    + "不上传违法或侵犯他人权利的内容，并妥善保管圈圈的邀请码和密码。");
        }
    }
}
