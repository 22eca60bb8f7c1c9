/*
 * Replaces PreviewActivity's bottom bar with the comment edit layout: the bar is hidden and plays
 * menuOutAnim, then the edit layout is shown and showKeyboard is called.
 */
package family.momo.com.family.album;

import android.view.View;

class SelectHideImageClickListener extends DebouncedClickListener {
    final PreviewActivity activity;

    SelectHideImageClickListener(PreviewActivity previewActivity) {
        activity = previewActivity;
    }

    @Override
    protected void onDebouncedClick(View view) {
        activity.bottomLayout.setVisibility(View.INVISIBLE);
        activity.bottomLayout.startAnimation(activity.menuOutAnim);
        activity.editLayout.setVisibility(View.VISIBLE);
        activity.showKeyboard();
    }
}
