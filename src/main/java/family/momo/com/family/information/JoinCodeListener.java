/*
 * Runs when the invite-code input is complete. If no password is stored yet, it moves focus to the
 * password input; otherwise, unless the code is all zeros, it enables the next button. Either way,
 * it then stores the code, with leading zeros removed, as the circle id.
 */
package family.momo.com.family.information;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import family.momo.com.family.DefinedViews.VerificationCodeInput;
import family.momo.com.family.R;

class JoinCodeListener implements VerificationCodeInput.Listener {

    final Infomation_joincircle activity;

    JoinCodeListener(Infomation_joincircle activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(String content) {
        // 检查是否同时填入了密码
        if (activity.password.equals("")) {
            // 密码未填入
            activity.passwordInput.requestFocus();
        } else if (!content.matches("0+")) {
            // 密码已填入，启用下一步按钮；全为 0 的邀请码不启用
            activity.nextButton.setClickable(true);
            Drawable drawable = activity.getResources().getDrawable(R.drawable.ripple_green);
            activity.nextButton.setBackground(drawable);
            activity.nextButton.setTextColor(Color.parseColor("#ffffff"));
        }
        // 去掉开头的 0
        String temp = content;
        // Removes one zero per pass: 000420 becomes 420, and an all-zero code ends as the empty
        // string.
        while (true) {
            if (temp.indexOf("0") == 0) {
                temp = temp.substring(temp.indexOf("0") + 1);
            } else {
                activity.circleId = temp;
                break;
            }
        }
    }
}
