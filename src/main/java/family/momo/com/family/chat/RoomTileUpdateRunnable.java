/*
 * Sets up RtcManager's remote view for a position whose video became ready, in rooms outside mode
 * 2, and leaves the activity's container unchanged.
 */
package family.momo.com.family.chat;

class RoomTileUpdateRunnable implements Runnable {

    final RoomTileEventListener owner;
    final int position;
    RoomTileUpdateRunnable(RoomTileEventListener owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void run() {
        RtcManager.getInstance().setupRemoteView(owner.activity, position);
    }
}
