/*
 * Shows or hides the photo viewer's top and bottom bars when a photo is tapped. It slides them out
 * if they are showing and slides them in if they are hidden.
 */
package family.momo.com.family.album;

import android.view.View;

import uk.co.senab.photoview.PhotoViewAttacher;

class PhotoTapToggleListener implements PhotoViewAttacher.OnViewTapListener {

    final CheckPhotoPageListener holder;

    PhotoTapToggleListener(CheckPhotoPageListener holder) {
        this.holder = holder;
    }

    @Override
    public void onViewTap(View view, float x, float y) {

        // Only the top bar's visibility is checked, and the bottom bar is switched along with it
        // in both branches.
        if (holder.activity.topView.getVisibility() == View.VISIBLE) {

            // The visibility is set before each slide animation starts, so the bar keeps its new
            // state once the animation ends.
            holder.activity.topView.setVisibility(View.INVISIBLE);
            holder.activity.bottomView.setVisibility(View.INVISIBLE);
            holder.activity.topView.startAnimation(holder.activity.animSlideOutTop);
            holder.activity.bottomView.startAnimation(holder.activity.animSlideOutBottom);

        } else {

            holder.activity.topView.setVisibility(View.VISIBLE);
            holder.activity.bottomView.setVisibility(View.VISIBLE);
            holder.activity.topView.startAnimation(holder.activity.animSlideInTop);
            holder.activity.bottomView.startAnimation(holder.activity.animSlideInBottom);
        }

    }
}
