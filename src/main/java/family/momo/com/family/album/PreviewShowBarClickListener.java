/*
 * Calls toggleLike(true) on PreviewActivity when clicked; the two dismiss tasks call it with
 * false.
 */
package family.momo.com.family.album;

import android.view.View;

class PreviewShowBarClickListener extends DebouncedClickListener {
    final PreviewActivity activity;

    PreviewShowBarClickListener(PreviewActivity previewActivity) {
        activity = previewActivity;
    }

    @Override
    protected void onDebouncedClick(View view) {
        activity.toggleLike(true);
    }
}
