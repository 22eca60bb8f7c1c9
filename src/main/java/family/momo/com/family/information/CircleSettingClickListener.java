/*
 * Handles a click on the circle screen: when the phone-visibility switch still matches the value
 * the screen was launched with, it closes at once with result code 2, otherwise it asks for
 * confirmation in a dialog.
 */
package family.momo.com.family.information;

import android.view.View;

import family.momo.com.family.DefinedViews.Dialog_self;
import family.momo.com.family.album.DebouncedClickListener;

class CircleSettingClickListener extends DebouncedClickListener {
   final Infomation_circle circleActivity;

   CircleSettingClickListener(final Infomation_circle cicleActivity) {
       this.circleActivity = cicleActivity;
   }

    @Override
    protected void onDebouncedClick(final View v) {
        // Confirmation is only asked for when the phone visibility setting was changed
        if (this.circleActivity.showPhone == this.circleActivity.getIntent().getBooleanExtra("isShowPhone", true)) {
            this.circleActivity.setResult(2);
            this.circleActivity.finish();
        } else {
            final Dialog_self dialog = new Dialog_self(this.circleActivity);
            dialog.setMsg("是否设置当前圈圈的手机号" + (this.circleActivity.showPhone ? "可以" : "不能") + "相互查看");
            dialog.setOpListener("确定", new ExitCircleOkListener(this));
            dialog.setNeListener("取消", new CancelExitClickListener(this));
            dialog.show();
        }
    }
}
