/*
 * Drops a departed user's remote view from RtcManager without touching the activity's container.
 * Rooms outside mode 2 use this.
 */
package family.momo.com.family.chat;

class RoomTileHideRunnable implements Runnable {

    final RoomTileEventListener owner;
    final int position;
    RoomTileHideRunnable(RoomTileEventListener owner, int position) {
        this.owner = owner;
        this.position = position;
    }
    @Override
    public void run() {
        RtcManager.getInstance().removeRemoteView(position);
    }
}
