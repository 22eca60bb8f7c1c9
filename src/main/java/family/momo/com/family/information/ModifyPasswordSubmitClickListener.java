/*
 * On a debounced click, sends the circle id and the stored code through the activity's
 * changePassword, then greys out the finish button and disables it.
 */
package family.momo.com.family.information;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

import family.momo.com.family.R;
import family.momo.com.family.album.DebouncedClickListener;

class ModifyPasswordSubmitClickListener extends DebouncedClickListener {

    final Infomation_cirlce_modify_password activity;

    ModifyPasswordSubmitClickListener(Infomation_cirlce_modify_password activity) {
        this.activity = activity;
    }

    @Override
    protected void onDebouncedClick(View v) {
        activity.changePassword(activity.circleId, activity.password);
        Drawable background = activity.getResources().getDrawable(R.drawable.ripple_grey);
        activity.finishButton.setTextColor(Color.parseColor("#7c7c7c"));
        activity.finishButton.setBackground(background);
        // Among the code shown, only ModifyPasswordCodeListener.onComplete makes the button
        // clickable again, so a second submit needs another completed code.
        activity.finishButton.setClickable(false);
    }
}
