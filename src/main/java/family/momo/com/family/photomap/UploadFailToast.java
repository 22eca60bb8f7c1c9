package family.momo.com.family.photomap;

import android.widget.Toast;

class UploadFailToast implements Runnable {
    final UploadResultHandler owner;

    UploadFailToast(UploadResultHandler owner) {
        this.owner = owner;
    }

    /**
     * Runs on the UI thread; 0 is Toast.LENGTH_SHORT.
     */
    @Override
    public void run() {
        Toast.makeText(this.owner.owner.getContext(), "上传失败", 0).show();
    }
}
