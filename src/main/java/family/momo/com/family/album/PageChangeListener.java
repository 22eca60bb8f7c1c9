/*
 * Keeps the preview screen in step with ViewPager paging. While a page scrolls, any visible
 * detail, comment or edit panel is hidden with the out animation, and hiding the edit panel also
 * hides the keyboard. When a page settles, the new index is stored in activity.position, which the
 * delete, download and menu listeners read. Each PhotoView child then gets fresh long-press and
 * tap listeners, and outside chat the activity sets full screen again.
 */
package family.momo.com.family.album;

import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

/** 滑动切换页面的监听，用于取消或打开全屏模式 */
class PageChangeListener implements ViewPager.OnPageChangeListener {
    final PreviewActivity activity;
    PageChangeListener(PreviewActivity activity) {
        this.activity = activity;
    }

    /**
     * 滑动时触发
     */
    @Override
    public void onPageScrolled(int i, float v, int i1) {
        //滑动时隐藏功能框
        if (activity.detailLayout.getVisibility() == View.VISIBLE) {
            // The visibility check means each hide animation starts once, even though
            // onPageScrolled fires many times during a drag.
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
            activity.hideKeyboard();
        }

        // The bottom bar comes back only while the title is visible.
        if (activity.bottomLayout.getVisibility() != View.VISIBLE && activity.titleView.getVisibility() == View.VISIBLE) {
            activity.bottomLayout.setVisibility(View.VISIBLE);
            activity.bottomLayout.startAnimation(activity.menuInAnim);
        }

    }

    /**
     * 滑动切换页面停止后触发,ViewPager继承自ViewGroup（放置view的控件）
     */
    @Override
    public void onPageSelected(int i) {
        //记录切换的页数
        activity.position = i;
        Log.d("切换中", String.valueOf(activity.position));

        //为这个用于viewpager的滑动查看页面添加监听事件,因为一起使用，viewpager里面含有photoview,所以对viewpager双屏监听也会失效
        //找到viewpager子控件
        int count = activity.viewPager.getChildCount();
        // On every page change, each pager child of the matching type gets both listeners. An
        // exception on one child is printed and the rest are still handled.
        for (int n = 0; n < count; n++) {
            View v = activity.viewPager.getChildAt(n);
            if (v != null) {
                try {
                    // Children that are not a PhotoView get no listeners.
                    if (v instanceof uk.co.senab.photoview.PhotoView) {
                        uk.co.senab.photoview.PhotoView imageView = (uk.co.senab.photoview.PhotoView) v;
                        //长按事件和单击事件
                        imageView.setOnLongClickListener(new PreviewLongClickListener(PageChangeListener.this));
                        imageView.setOnViewTapListener(new CheckPhotoTapListener(PageChangeListener.this));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (!activity.isChat) {
            activity.setFullScreen();
        }

        Log.d("" + activity.position, "current page");

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
