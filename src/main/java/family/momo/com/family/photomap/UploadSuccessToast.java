/*
 * Shows a short upload-complete toast, using the context of the fragment behind the result handler
 * that created it.
 */
package family.momo.com.family.photomap;

import android.widget.Toast;

class UploadSuccessToast implements Runnable {
    final UploadResultHandler owner;

    UploadSuccessToast(UploadResultHandler owner) {
        this.owner = owner;
    }

    /**
     * Runs on the UI thread.
     */
    @Override
    public void run() {
        Toast.makeText(this.owner.owner.getContext(), "上传完成", Toast.LENGTH_SHORT).show();
    }
}
