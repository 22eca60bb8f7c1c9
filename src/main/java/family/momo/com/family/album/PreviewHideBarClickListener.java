/*
 * Swaps PreviewActivity's comment panel for its bottom bar: the comment layout is hidden and plays
 * menuOutAnim, and the bottom layout is shown and plays menuInAnim.
 */
package family.momo.com.family.album;

import android.view.View;

class PreviewHideBarClickListener extends DebouncedClickListener {
    final PreviewActivity activity;

    PreviewHideBarClickListener(PreviewActivity previewActivity) {
        activity = previewActivity;
    }

    @Override
    protected void onDebouncedClick(View view) {
        activity.commentLayout.setVisibility(View.INVISIBLE);
        activity.commentLayout.startAnimation(activity.menuOutAnim);
        activity.bottomLayout.setVisibility(View.VISIBLE);
        activity.bottomLayout.startAnimation(activity.menuInAnim);
    }
}
