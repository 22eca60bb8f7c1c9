package family.momo.com.family.chat;

class PositionRefreshRunnable implements Runnable {
    final MsgAdapterSuccessCallback owner;

    PositionRefreshRunnable(MsgAdapterSuccessCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Redraws only that row of the callback's adapter.
        owner.owner.notifyItemChanged(owner.position);
    }
}
