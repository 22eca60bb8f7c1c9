/*
 * Sets up RtcManager's remote view for a position once that user's audio is ready, in rooms
 * outside mode 2, and runs on the UI thread.
 */
package family.momo.com.family.chat;

class RoomTileRefreshRunnable implements Runnable {

    final RoomTileEventListener owner;
    final int position;
    RoomTileRefreshRunnable(RoomTileEventListener owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void run() {
        RtcManager.getInstance().setupRemoteView(owner.activity, position);
    }
}
