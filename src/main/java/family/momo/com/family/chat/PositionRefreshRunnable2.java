package family.momo.com.family.chat;

class PositionRefreshRunnable2 implements Runnable {
    final MsgAdapterSuccessCallback2 owner;

    PositionRefreshRunnable2(MsgAdapterSuccessCallback2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Redraws only that row of the callback's adapter.
        owner.owner.notifyItemChanged(owner.position);
    }
}
