package family.momo.com.family.chat;

import android.view.View;

import family.momo.com.family.album.DebouncedClickListener;

/**
 * A tap on the pictures brings the control bar back for a few seconds.
 */
class RoomControllerClickListener extends DebouncedClickListener {
    final PartyRoomActivity activity;

    RoomControllerClickListener(PartyRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onDebouncedClick(View view) {
        activity.dismissControllerDelayed(true);
    }
}
