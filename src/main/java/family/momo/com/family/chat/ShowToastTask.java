/*
 * Runnable that shows the stored message as a long toast, using the activity's application context
 * rather than the activity itself.
 */
package family.momo.com.family.chat;

import android.widget.Toast;

class ShowToastTask implements Runnable {
    final VideoChatViewActivity activity;
    final String message;

    ShowToastTask(VideoChatViewActivity videoChatViewActivity, String message) {
        activity = videoChatViewActivity;
        this.message = message;
    }

    @Override
    public void run() {
        Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }
}
