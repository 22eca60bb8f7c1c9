package family.momo.com.family.photomap;

import android.widget.Toast;

class UploadSuccessToast implements Runnable {
    final UploadResultHandler owner;

    UploadSuccessToast(UploadResultHandler owner) {
        this.owner = owner;
    }

    /**
     * Runs on the UI thread; 0 is Toast.LENGTH_SHORT.
     */
    @Override
    public void run() {
        Toast.makeText(this.owner.owner.getContext(), "上传完成", 0).show();
    }
}
