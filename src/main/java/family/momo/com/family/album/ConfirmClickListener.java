/*
 * Returns the picked photo list to the calling activity when confirm is tapped, and ignores taps
 * while nothing is picked.
 */
package family.momo.com.family.album;

import android.content.Intent;
import android.view.View;

class ConfirmClickListener extends DebouncedClickListener {
    final SelectPhotoActivity activity;

    ConfirmClickListener(SelectPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onDebouncedClick(View view) {
        if (this.activity.pickedList.size() != 0) {
            Intent intent = new Intent();
            intent.putStringArrayListExtra("pikcedList", this.activity.pickedList);
            // Result code 273 and the extra key "pikcedList" must match what the receiving
            // onActivityResult reads.
            this.activity.setResult(273, intent);
            this.activity.finish();
        }
    }
}
