package family.momo.com.family.chat;

class PositionRefreshRunnable implements Runnable {
    final MsgAdapterSuccessCallback owner;

    PositionRefreshRunnable(MsgAdapterSuccessCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Walks from the callback to its adapter's owner to redraw only that row.
        owner.owner.owner.msgAdapter.refreshItem(owner.position);
    }
}
