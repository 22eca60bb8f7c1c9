/*
 * Switches transcription on for the given PartyRoomActivity through its static
 * setTranscriberState, passing true on every debounced click instead of toggling.
 */
package family.momo.com.family.chat;

import android.view.View;

import family.momo.com.family.album.DebouncedClickListener;

class RoomVoiceClickListener extends DebouncedClickListener {
    final PartyRoomActivity activity;

    RoomVoiceClickListener(PartyRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onDebouncedClick(View view) {
        PartyRoomActivity.setTranscriberState(activity, true);
    }
}
