/*
 * Shows or hides the top and bottom bars of CheckPhotoActivity on each tap of a pager photo,
 * reaching the activity through the pager adapter.
 */
package family.momo.com.family.album;

import android.view.View;
import android.view.animation.Animation;

class CheckPhotoPagerTapListener implements uk.co.senab.photoview.PhotoViewAttacher.OnViewTapListener {
    final CheckPhotoActivity.PhotoPagerAdapter host;

    CheckPhotoPagerTapListener(CheckPhotoActivity.PhotoPagerAdapter photoPagerAdapter) {
        host = photoPagerAdapter;
    }

    @Override
    public void onViewTap(View view, float v, float v1) {
        if (host.activity.topView.getVisibility() == View.VISIBLE) {

            // The bars are hidden with INVISIBLE, which keeps their space in the layout, and the
            // slide-out animations start after the new state is set.
            host.activity.topView.setVisibility(View.INVISIBLE);
            host.activity.bottomView.setVisibility(View.INVISIBLE);

            host.activity.topView.startAnimation(host.activity.animSlideOutTop);
            host.activity.bottomView.startAnimation(host.activity.animSlideOutBottom);

        } else {
            // The else branch reverses the step and plays the slide-in animations.
            host.activity.topView.setVisibility(View.VISIBLE);
            host.activity.bottomView.setVisibility(View.VISIBLE);

            host.activity.topView.startAnimation(host.activity.animSlideInTop);
            host.activity.bottomView.startAnimation(host.activity.animSlideInBottom);
        }
    }
}
