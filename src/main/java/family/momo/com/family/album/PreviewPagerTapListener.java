/*
 * Handles taps on a PreviewActivity pager photo: in chat mode it closes the screen, and it toggles
 * the bars when the tap falls in the right place.
 */
package family.momo.com.family.album;

import android.util.Log;
import android.view.View;

class PreviewPagerTapListener implements uk.co.senab.photoview.PhotoViewAttacher.OnViewTapListener {

    final PreviewActivity.PhotoPagerAdapter host;

    PreviewPagerTapListener(PreviewActivity.PhotoPagerAdapter photoPagerAdapter) {
        host = photoPagerAdapter;
    }

    @Override
    public void onViewTap(View view, float v, float v1) {
        Log.d("点击图片", "onViewTap: ");
        if (host.activity.isChat) {
            // finish does not return, so the bar check below still runs in chat mode.
            host.activity.finish();
        }
        // && binds before ||, so the bars toggle when the title is hidden or the tap's y lies
        // between the title height and the bottom bar's top; with 120 and 1600, y 800 toggles and
        // y 50 does not.
        if (host.activity.titleView.getVisibility() != View.VISIBLE
                || v1 > host.activity.titleView.getLayoutParams().height
                && v1 < host.activity.bottomLayout.getTop()) {
            host.activity.slideBars();
        }
    }
}
