/*
 * Routes a click on PreviewActivity's back control to its uploadComment method and does nothing
 * more.
 */
package family.momo.com.family.album;

import android.view.View;

class PreviewBackClickListener extends DebouncedClickListener {
    final PreviewActivity activity;

    PreviewBackClickListener(PreviewActivity previewActivity) {
        activity = previewActivity;
    }

    @Override
    protected void onDebouncedClick(View view) {
        activity.uploadComment();
    }
}
