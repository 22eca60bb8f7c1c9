package family.momo.com.family.photomap;

import android.widget.Toast;

class UploadSuccessToast implements Runnable {
    final UploadResultHandler this$1;

    UploadSuccessToast(UploadResultHandler this$1) {
        this.this$1 = this$1;
    }

    /**
     * Runs on the UI thread; 0 is Toast.LENGTH_SHORT.
     */
    @Override
    public void run() {
        Toast.makeText(this.this$1.this$0.getContext(), "上传完成", 0).show();
    }
}
