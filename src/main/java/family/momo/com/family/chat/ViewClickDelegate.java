/*
 * Asks RtcManager to switch the camera on each debounced click of the view this listener is
 * attached to in PartyRoomActivity.
 */
package family.momo.com.family.chat;

import android.view.View;

import family.momo.com.family.album.DebouncedClickListener;

class ViewClickDelegate extends DebouncedClickListener{

    final PartyRoomActivity activity;
    ViewClickDelegate(PartyRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onDebouncedClick(View v) {
        RtcManager.getInstance().switchCamera();
    }
}
