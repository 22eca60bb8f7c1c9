/*
 * Removes a departed user's remote view from the activity's video container and then from
 * RtcManager. The view is looked up while RtcManager still holds it.
 */
package family.momo.com.family.chat;

class RoomTileRemoveRunnable implements Runnable {

    final RoomTileEventListener owner;
    final int position;
    RoomTileRemoveRunnable(RoomTileEventListener owner, int position) {
        this.owner = owner;
        this.position = position;
    }
    @Override
    public void run() {
        owner.activity.videoContainer.removeView(RtcManager.getInstance().getRemoteView(position));
        RtcManager.getInstance().removeRemoteView(position);
    }
}
