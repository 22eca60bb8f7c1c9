/*
 * Submit button of the phone editor. A debounced click starts PhoneModifyThread and at once greys
 * out and disables the button, so another thread can start only after PhoneTextWatcher re-enables
 * it on a later text change.
 */
package family.momo.com.family.information;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

import family.momo.com.family.R;
import family.momo.com.family.album.DebouncedClickListener;

class PhoneSubmitListener extends DebouncedClickListener {

    final Infomation_person_modify_phone activity;

    PhoneSubmitListener(Infomation_person_modify_phone activity) {
        this.activity = activity;
    }

    @Override
    protected void onDebouncedClick(View v) {
        // 启动线程进行手机号校验与后续跳转
        new PhoneModifyThread(this).start();
        // 更改按钮样式并禁用
        Drawable drawable = activity.getResources().getDrawable(R.drawable.ripple_grey);
        activity.finishButton.setTextColor(Color.parseColor("#7c7c7c"));
        activity.finishButton.setBackground(drawable);
        activity.finishButton.setClickable(false);
    }
}
