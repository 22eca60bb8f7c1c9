/*
 * Shows a short upload-failed toast, using the context of the fragment behind the result handler
 * that created it.
 */
package family.momo.com.family.photomap;

import android.widget.Toast;

class UploadFailToast implements Runnable {
    final UploadResultHandler owner;

    UploadFailToast(UploadResultHandler owner) {
        this.owner = owner;
    }

    /**
     * Runs on the UI thread.
     */
    @Override
    public void run() {
        Toast.makeText(this.owner.owner.getContext(), "上传失败", Toast.LENGTH_SHORT).show();
    }
}
