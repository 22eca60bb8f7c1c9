/*
 * Shows or hides SelectPhotoActivity's toggle view and footer together on each click.
 */
package family.momo.com.family.album;

import android.view.View;

class ToggleBarClickListener extends DebouncedClickListener {
    final SelectPhotoActivity activity;

    ToggleBarClickListener(SelectPhotoActivity selectPhotoActivity) {
        activity = selectPhotoActivity;
    }

    @Override
    protected void onDebouncedClick(View view) {
        // Only toggleView's state picks the branch, and the footer follows it; INVISIBLE keeps
        // both views' space in the layout.
        if (activity.toggleView.getVisibility() != View.VISIBLE) {
            activity.toggleView.setVisibility(View.VISIBLE);
            activity.footerView.setVisibility(View.VISIBLE);
        } else {
            activity.toggleView.setVisibility(View.INVISIBLE);
            activity.footerView.setVisibility(View.INVISIBLE);
        }
    }
}
