/*
 * Keeps the phone editor's finish button in step with the input length. Exactly 11 characters
 * turns the button green, makes it clickable and hides the keyboard; any other length greys it out
 * and disables it.
 */
package family.momo.com.family.information;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;

import family.momo.com.family.R;

class PhoneTextWatcher implements TextWatcher {

    final Infomation_person_modify_phone activity;

    PhoneTextWatcher(Infomation_person_modify_phone activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only the length is checked here, not whether the characters are digits;
        // PhoneModifyThread does the validation. Typing a 12th character disables the button
        // again.
        if (s.length() == 11) {
            // 号码已填写完整，激活完成按钮
            Drawable drawable = activity.getResources().getDrawable(R.drawable.ripple_green);
            activity.finishButton.setTextColor(Color.parseColor("#ffffff"));
            activity.finishButton.setBackground(drawable);
            activity.finishButton.setClickable(true);
            activity.hideKeyboard();
        } else {
            // 号码不完整，禁用按钮
            Drawable drawable = activity.getResources().getDrawable(R.drawable.ripple_grey);
            activity.finishButton.setTextColor(Color.parseColor("#7c7c7c"));
            activity.finishButton.setBackground(drawable);
            activity.finishButton.setClickable(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {}
}
