/*
 * Keeps the photo viewer in step with its ViewPager. On each page selection it stores the new
 * index in the activity, redraws the counter and the selection icon, and gives every PhotoView the
 * pager then holds a tap listener that shows or hides the bars. The scroll and scroll-state
 * callbacks do nothing.
 */
package family.momo.com.family.album;

import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import family.momo.com.family.R;
import family.momo.com.family.util.TimedEntry;

import uk.co.senab.photoview.PhotoView;

class CheckPhotoPageListener implements ViewPager.OnPageChangeListener {

    final CheckPhotoActivity activity;

    CheckPhotoPageListener(CheckPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {

        activity.currentPosition = i;
        Log.d("切换中", String.valueOf(activity.currentPosition));
        // Pages are zero-based but the counter is one-based, so selecting index 2 of 7 items shows
        // "3/7".
        activity.numberText.setText(String.valueOf(activity.currentPosition + 1) + "/" + activity.photoItems.size());

        // Each entry in photoItems is cast to TimedEntry, and its enabled flag picks the selected
        // or unselected icon.
        if (((TimedEntry) activity.photoItems.get(activity.currentPosition)).enabled) {

            activity.selectStateView.setImageResource(R.mipmap.btn_photo_seletcted);

        } else {
            activity.selectStateView.setImageResource(R.mipmap.btn_photo_unseletcted);
        }


        // getChildCount covers only the page views the pager holds right now, so the listener is
        // attached again on every selection to reach pages created since the last one.
        int count = activity.viewPager.getChildCount();

        // Attach a tap listener to every photo view currently in the pager
        for (int j = 0; j < count; j++) {

            View view = activity.viewPager.getChildAt(j);

            if (view != null) {

                try {

                    if (view instanceof PhotoView) {

                        PhotoView photoView = (PhotoView) view;
                        photoView.setOnViewTapListener(new PhotoTapToggleListener(this));

                    }

                } catch (Exception e) {
                    // A failure on one child is printed, and the loop goes on to the next child.
                    e.printStackTrace();
                }


            }

        }

    }
}
