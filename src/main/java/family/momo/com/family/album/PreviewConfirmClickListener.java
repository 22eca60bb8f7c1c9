/*
 * Closes PreviewActivity with result code 0x110, returning whether a photo was deleted and the
 * shown paths in reverse order.
 */
package family.momo.com.family.album;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

class PreviewConfirmClickListener extends DebouncedClickListener {
    final PreviewActivity activity;

    PreviewConfirmClickListener(PreviewActivity previewActivity) {
        activity = previewActivity;
    }

    @Override
    protected void onDebouncedClick(View view) {
        ArrayList<String> after = new ArrayList<>();

        // Index size - i - 1 walks from the end, so [a, b, c] becomes [c, b, a]; an empty list
        // gives an empty result.
        for (int i = 0; i < activity.showPaths.size(); i++) {
            after.add(activity.showPaths.get(activity.showPaths.size() - i - 1));
        }
        activity.syncLikes();
        Intent intent = new Intent();
        intent.putExtra("delete?", activity.photoDeleted);
        intent.putExtra("showPath", after);

        activity.setResult(0x110, intent);
        activity.finish();
    }
}
