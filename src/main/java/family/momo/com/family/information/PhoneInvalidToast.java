package family.momo.com.family.information;

import android.widget.Toast;

/**
 * Runs on the UI thread so it can show a toast about an invalid phone number; PhoneModifyThread
 * stops there itself.
 */
class PhoneInvalidToast implements Runnable {

    /**
     * Reaches the activity through the thread, then the submit listener.
     */
    final PhoneModifyThread modifyThread;

    PhoneInvalidToast(PhoneModifyThread modifyThread) {
        this.modifyThread = modifyThread;
    }

    @Override
    public void run() {
        if (!modifyThread.submitListener.activity.isValidPhone(
                modifyThread.submitListener.activity.phone)) {
            Toast.makeText(modifyThread.submitListener.activity, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
        }
    }
}
