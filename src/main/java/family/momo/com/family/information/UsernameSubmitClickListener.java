/*
 * Submit button of the username screen: it starts the save thread, then greys out and disables the
 * button so that the name cannot be sent twice.
 */
package family.momo.com.family.information;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

import family.momo.com.family.R;
import family.momo.com.family.album.DebouncedClickListener;

/**
 * 保存用户名提交监听器
 */
class UsernameSubmitClickListener extends DebouncedClickListener {
    UsernameSubmitClickListener(Infomation_person_modify_username activity) {
        this.activity = activity;
    }
    final Infomation_person_modify_username activity;
    @Override
    protected void onDebouncedClick(View v) {
        // The thread starts before the button changes; setClickable(false) then blocks further
        // taps, on top of the debounce, while the request runs.
        new UsernameSaveThread(this).start();
        Drawable grey = activity.getResources().getDrawable(R.drawable.ripple_grey);
        activity.finishButton.setTextColor(Color.parseColor("#7c7c7c"));
        activity.finishButton.setBackground(grey);
        activity.finishButton.setClickable(false);
    }
}
