/*
 * Opens CheckPhotoActivity with the picked and check lists when preview is tapped, and does
 * nothing while no photo is picked.
 */
package family.momo.com.family.album;

import android.content.Intent;
import android.util.Log;
import android.view.View;

class PreviewClickListener extends DebouncedClickListener {
    final SelectPhotoActivity activity;

    PreviewClickListener(SelectPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onDebouncedClick(View view) {
        if (this.activity.pickedList.size() != 0) {
            Intent intent = new Intent(this.activity, CheckPhotoActivity.class);
            intent.putStringArrayListExtra("pikcedList", this.activity.pickedList);
            intent.putStringArrayListExtra("checkList", this.activity.checkList);
            Log.d("预览", "onClick: ");
            // Request code 1 lets the activity's onActivityResult tell this preview's result apart
            // from others.
            this.activity.startActivityForResult(intent, 1);
        }
    }
}
