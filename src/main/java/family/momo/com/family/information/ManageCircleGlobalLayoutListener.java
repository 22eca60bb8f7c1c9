/*
 * After the circle list lays out, it scrolls the list to its last item, so with 5 items it goes to
 * position 4, and then replays clicks on saved views to reopen nodes that were expanded before.
 */
package family.momo.com.family.information;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 管理圈圈全局布局监听器
 */
class ManageCircleGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    ManageCircleGlobalLayoutListener(Infomation_managecircle activity) {
        this.activity = activity;
    }
    final Infomation_managecircle activity;
    @Override
    public void onGlobalLayout() {
        activity.listenGlobalLayout = false;
        // 移除监听器防止多次调用
        activity.listview.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // 滚动到最后一项
        activity.listview.getLayoutManager().scrollToPosition(activity.adapter.getItemCount() - 1);
        // Both saved collections must be non-empty, but only the saved views are replayed; each
        // performClick runs that view's click handler as if it were tapped.
        if (activity.manageExpandPosition.isEmpty() || activity.manageExpandView.isEmpty()) {
            //没有需要重新展开的节点
            return;
        }

        // 重新展开之前的节点
        for (View expandedViewPosition : activity.manageExpandView) {
            expandedViewPosition.performClick();
        }
    }
}
