/*
 * Closes the photo selection activity without setting a result; the base class drops repeat taps
 * within 200 ms.
 */
package family.momo.com.family.album;

import android.view.View;

class FinishClickListener extends DebouncedClickListener {
    final SelectPhotoActivity activity;

    FinishClickListener(SelectPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onDebouncedClick(View view) {
        this.activity.finish();
    }
}
