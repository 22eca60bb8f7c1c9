package family.momo.com.family;

import android.content.DialogInterface;

/**
 * Backing out of the relogin dialog closes the main screen.
 */
class FinishOnCancelListener implements DialogInterface.OnCancelListener {
    @Override
    public void onCancel(DialogInterface dialog) {
        MainActivity.currentActivity.finish();
    }
}
