/*
 * Screen for entering a new phone number. initViews attaches PhoneTextWatcher to the field and
 * PhoneSubmitListener to the finish button, which starts grey and not clickable. The static
 * helpers isValidPhone and hasLength support checkPhone, which accepts only an 11-character number
 * matching the pattern. The static activity field gives other classes the live instance. A result
 * 2 from request 2 is passed up as result 2, and the screen closes.
 */
package family.momo.com.family.information;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import family.momo.com.family.R;
import family.momo.com.family.base.BaseActivity;

/*
 * 更改手机号的页面
 */
public class Infomation_person_modify_phone extends BaseActivity {



    ImageView backImage;
    EditText phoneEdit;
    Button finishButton;
    String phone;
    public static Activity activity;

    /**
     * Null or empty input gives false. matches() must cover the whole string: a 1, then 3, 5, 7, 8
     * or 9, then nine digits, for 11 in total. "13812345678" passes; "12812345678" fails.
     */
    public static boolean isValidPhone(String phone) {
        if (TextUtils.isEmpty(phone)) return false;
        else return phone.matches("[1][35789]\\d{9}");
    }

    /**
     * An empty string always gives false, even when length is 0.
     */
    public static boolean hasLength(String str, int length) {
        if (str.isEmpty()) {
            return false;
        } else {
            return (str.length() == length);
        }
    }

    /**
     * The substring spans the whole input, so result equals pho. Any length other than 11 gives
     * false before the pattern is tried; for example, a 10-digit entry is rejected.
     */
    private boolean checkPhone(String pho) {
        //手机号输入框的长度为11时才校验输入是否正确
        String result = pho.substring(0, pho.length());
        if (hasLength(result, 11)) {
            if (!isValidPhone(result)) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /*
     * 隐藏软键盘
     */
    final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);

        // Focus is cleared first so the field does not keep the cursor once the keyboard is gone.
        phoneEdit.clearFocus();

        /*隐藏软键盘*/
        imm.hideSoftInputFromWindow(phoneEdit.getWindowToken(), 0);
    }


    /*
     * 初始化
     */
    private void initViews() {

        backImage = findViewById(R.id.Infomation_person_modify_phone_actionbar_img_back);
        backImage.setOnClickListener(new PhoneBackListener(this));

        phoneEdit = findViewById(R.id.Infomation_person_modify_phone_edt_phone);
        phoneEdit.addTextChangedListener(new PhoneTextWatcher(this));

        finishButton = findViewById(R.id.Infomation_person_modify_phone_btn_finish);
        finishButton.setOnClickListener(new PhoneSubmitListener(this));
        // The disabled grey look set here matches the look the button keeps until the input
        // changes.
        Drawable drawable= this.getResources().getDrawable(R.drawable.ripple_grey);
        finishButton.setTextColor(Color.parseColor("#7c7c7c"));
        finishButton.setBackground(drawable);
        finishButton.setClickable(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both codes must be 2 before the screen forwards result 2 and finishes.
        if (requestCode == 2 && resultCode == 2){
            Log.e("momo", "Infomation_newcircle_password: onActivityResult: 返回了");
            setResult(2);
            finish();
        }else {
            Log.e("momo", "Infomation_newcircle_password: onActivityResult: 错误返回");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infomation_person_modify_phone);
        activity = this;

        initViews();
    }

    @Override
    protected void onDestroy() {
        // The field is cleared only if it still points to this instance, so a newer screen's
        // reference is not wiped when an older one is destroyed later.
        if (activity == this) activity = null;
        super.onDestroy();
    }
}
