/*
 * Shows the invite code and password for a circle. onCreate starts from APPAplication's circleId
 * and circlePassword, or from the intent's groupcode when the screen is opened with isFromInvite.
 * It then looks up the stored password for that code in the local groups table and uses it if
 * found. initViews wires the back and next buttons and shows the raw values. showCode then
 * rewrites both values, padded and split into halves.
 */
package family.momo.com.family.information;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import family.momo.com.family.APPAplication;
import family.momo.com.family.R;
import family.momo.com.family.base.BaseActivity;
import family.momo.com.family.database.DatabaseManager;

/*
 * 分享页面的Activity
 */
public class Infomation_sharecircle_share extends BaseActivity {

    String password;
    String inviteCode;
    TextView codeText;
    Button nextButton;
    ImageView backImage;

    private void showCode() {
        // Codes shorter than six characters are left-padded with zeros, so "4521" becomes "004521"
        // and then "004-521". Longer codes are not padded and are still split after the third
        // character.
        int length = inviteCode.length();
        for (int i = 0; i < 6 - length; i++) {
            inviteCode = "0" + inviteCode;
        }
        inviteCode = inviteCode.substring(0, 3) + "-" + inviteCode.substring(3);
        // The password needs at least three characters; for example, "305142" is shown as
        // "305-142".
        password = password.substring(0, 3) + "-" + password.substring(3);
        codeText.setText("邀请码：   " + inviteCode + "\n密    码：   " + password);
    }

    private void initViews() {
        backImage =findViewById(R.id.Infomation_sharecircle_share_actionbar_img_back);
        backImage.setOnClickListener(new ShareCircleFinishClickListener(this));

        codeText = findViewById(R.id.Infomation_sharecircle_share_txt_invitecode);
        codeText.setText("邀请码：   " + inviteCode + "\n密    码：   " + password);

        nextButton = findViewById(R.id.Infomation_sharecircle_share_btn_nextstep);
        nextButton.setOnClickListener(new ShareInviteClickListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infomation_sharecircle_share);

        inviteCode = APPAplication.circleId;
        password = APPAplication.circlePassword;
        boolean fromInvite = getIntent().getBooleanExtra("isFromInvite", false);
        if (fromInvite) {
            inviteCode = getIntent().getStringExtra("groupcode");
        }
        // Only the first matching row is read. If the code has no row, the APPAplication password
        // is kept.
        SQLiteDatabase db = DatabaseManager.getInstance().open();
        Cursor cursor = db.query("groups",
                new String[]{"grouppw"},
                "groupcode = ? ",
                new String[]{inviteCode},
                null,
                null,
                null);
        if (cursor.moveToNext()) {
            String pwd = cursor.getString(cursor.getColumnIndex("grouppw"));
            password = pwd;
        }
        cursor.close();
        // The cursor and database are closed before the views are built.
        DatabaseManager.getInstance().close();
        // initViews must come first because showCode writes to codeText, which initViews looks up.
        initViews();
        showCode();
    }
}
