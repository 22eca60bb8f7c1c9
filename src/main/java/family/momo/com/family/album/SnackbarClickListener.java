/*
 * Shows a Snackbar on the tapped view with fixed placeholder text and an "Action" label that has
 * no listener, subject to the base class's 200 ms debounce.
 */
package family.momo.com.family.album;

import android.support.design.widget.Snackbar;
import android.view.View;

class SnackbarClickListener extends DebouncedClickListener {
    final ZoomImageActivity activity;

    SnackbarClickListener(ZoomImageActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onDebouncedClick(View view) {
        Snackbar.make(view, "Replace with your own action", 0)
                .setAction("Action", null)
                .show();
    }
}
