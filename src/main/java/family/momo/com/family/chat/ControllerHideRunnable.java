package family.momo.com.family.chat;

import android.view.View;

/**
 * Hides the call room's control bar; posted by dismissControllerDelayed.
 */
class ControllerHideRunnable implements Runnable {
    final PartyRoomActivity activity;

    ControllerHideRunnable(PartyRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.controlBar.setVisibility(View.INVISIBLE);
    }
}
