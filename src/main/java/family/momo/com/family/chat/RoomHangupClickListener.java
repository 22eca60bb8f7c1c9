/*
 * Debounced click on the end-call button that calls endCall and then finish. endCall guards itself
 * with its left flag, so the later call from onDestroy does nothing.
 */
package family.momo.com.family.chat;

import android.view.View;

import family.momo.com.family.album.DebouncedClickListener;

/**
 * Hangs up: ends the call and closes the room.
 */
class RoomHangupClickListener extends DebouncedClickListener {
    final PartyRoomActivity activity;

    RoomHangupClickListener(PartyRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onDebouncedClick(View view) {
        activity.endCall();
        activity.finish();
    }
}
