/*
 * Animation listener that hides the settings screen's position row once its animation ends,
 * logging the start and the end.
 */
package family.momo.com.family.information;

import android.util.Log;
import android.view.View;
import android.view.animation.Animation;

/**
 * 设置动画隐藏r
 */
class SettingAnimationHideR implements Animation.AnimationListener {
    SettingAnimationHideR(Infomation_setting activity) {
        this.activity = activity;
    }
    final Infomation_setting activity;
    @Override
    public void onAnimationStart(Animation animation) {
        Log.e("momo", "Infomation_setting: onAnimationStart: 开始动画");
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        Log.e("momo", "Infomation_setting: onAnimationEnd: 动画结束");
        // Setting GONE at the end rather than at the start lets the animation play on a visible
        // view, and then the row gives up its layout space.
        activity.posiLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
