/*
 * Back behaviour for the feedback web page. A debounced click steps back through the web view's
 * history while any exists, and closes the activity only when no earlier page is left.
 */
package family.momo.com.family.information;

import android.view.View;

import family.momo.com.family.album.DebouncedClickListener;

class FeedbackBackListener extends DebouncedClickListener {

    final Infomation_fedback activity;

    FeedbackBackListener(Infomation_fedback activity) {
        this.activity = activity;
    }

    @Override
    protected void onDebouncedClick(View v) {
        if (activity.webView.canGoBack()) {
            // 可以返回上一页
            activity.webView.goBack();
        } else {
            // 无历史记录，关闭当前页面
            activity.finish();
        }
    }
}
