/*
 * Reacts to RtcManager events for PartyRoomActivity by recording remote activity with a timestamp
 * and posting view changes to the UI thread. In room mode 2, a newly ready video is added to the
 * activity's container and a departed user's view is taken out of it. In other modes, only
 * RtcManager's remote view is set up, refreshed or dropped. Join and left-channel events do
 * nothing.
 */
package family.momo.com.family.chat;

import java.util.Date;

class RoomTileEventListener implements RtcManager.RtcListener{
    final PartyRoomActivity activity;
    RoomTileEventListener(PartyRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLeftChannel() {
    }

    @Override
    public void onRemoteVideoReady(final int position) {
        activity.remoteActive = true;
        // Stores the time in milliseconds since the epoch, the same value System.currentTimeMillis
        // gives.
        activity.remoteActiveTime = new Date().getTime();

        Runnable runnable;
        if (activity.roomMode == 2) {
            runnable = new RoomTileShowRunnable(this,position);
        } else {
            runnable = new RoomTileUpdateRunnable(this, position);
        }
        // The change is posted with runOnUiThread because views may only be touched on the UI
        // thread.
        activity.runOnUiThread(runnable);
    }

    @Override
    public void onJoinSuccess(String s, int i) {
    }

    @Override
    public void onUserOffline(final int position) {
        Runnable runnable;
        if (activity.roomMode == 2) {
            runnable = new RoomTileRemoveRunnable(this,position);
        } else {
            runnable = new RoomTileHideRunnable(this, position);
        }
        activity.runOnUiThread(runnable);
        activity.dismissControllerDelayed(false);
    }

    @Override
    public void onRemoteAudioReady(int position) {
        activity.remoteActive = true;
        activity.remoteActiveTime = new Date().getTime();
        // In mode 2 an audio-only event changes no view, so only the activity time is recorded.
        if (activity.roomMode != 2) {
            activity.runOnUiThread(new RoomTileRefreshRunnable(this, position));
        }
    }
}
