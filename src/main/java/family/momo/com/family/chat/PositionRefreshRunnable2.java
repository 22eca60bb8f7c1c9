package family.momo.com.family.chat;

class PositionRefreshRunnable2 implements Runnable {
    final MsgAdapterSuccessCallback2 owner;

    PositionRefreshRunnable2(MsgAdapterSuccessCallback2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Walks from the callback to its adapter's owner to redraw only that row.
        owner.owner.owner.msgAdapter.refreshItem(owner.position);
    }
}
