package family.momo.com.family.album;

import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

/** 滑动切换页面的监听，用于取消全屏模式 */
class ScrollPageListener implements ViewPager.OnPageChangeListener {
    /**
     * Holds the preview activity whose panels, page position and pager this listener reads and
     * changes.
     */
    final PreviewActivity activity;
    ScrollPageListener(PreviewActivity activity) {
        this.activity = activity;
    }
    /**
     * Hides the detail, comment and edit panels whenever they are visible. It shows the bottom bar
     * again only if the bar is hidden while the title is shown.
     */
    @Override
    public void onPageScrolled(int i, float v, int i1) {
        //滑动时隐藏功能框
        if (activity.detailLayout.getVisibility() == View.VISIBLE) {
            activity.detailLayout.setVisibility(View.INVISIBLE);
            activity.detailLayout.startAnimation(activity.menuOutAnim);
        }
        if (activity.commentLayout.getVisibility() == View.VISIBLE) {
            activity.commentLayout.setVisibility(View.INVISIBLE);
            activity.commentLayout.startAnimation(activity.menuOutAnim);
        }
        if (activity.editLayout.getVisibility() == View.VISIBLE) {
            activity.editLayout.setVisibility(View.INVISIBLE);
            activity.editLayout.startAnimation(activity.menuOutAnim);
            // The edit panel takes text input, so the keyboard is hidden with it.
            activity.hideKeyboard();
        }

        if (activity.bottomLayout.getVisibility() != View.VISIBLE && activity.titleView.getVisibility() == View.VISIBLE) {
            activity.bottomLayout.setVisibility(View.VISIBLE);
            activity.bottomLayout.startAnimation(activity.menuInAnim);
        }

    }
    @Override
    public void onPageSelected(int i) {
        // Records the new page index, which delete and save use to index photoPaths.
        activity.position = i;
        Log.d("切换中", String.valueOf(activity.position));

        // Each pager child of the matching type gets the tap listener. An exception on one child
        // is printed and the loop goes on.
        int count = activity.viewPager.getChildCount();
        for (int n = 0; n < count; n++) {
            View v = activity.viewPager.getChildAt(n);
            if (v != null) {
                try {
                    if (v instanceof uk.co.senab.photoview.PhotoView) {
                        uk.co.senab.photoview.PhotoView imageView = (uk.co.senab.photoview.PhotoView) v;
                        //单击事件
                        imageView.setOnViewTapListener(new PreviewTapListener(ScrollPageListener.this));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        //取消全屏模式
        if (!activity.isChat)
            activity.setFullScreen();
    }
    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
