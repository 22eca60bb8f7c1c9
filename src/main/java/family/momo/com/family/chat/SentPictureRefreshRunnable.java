package family.momo.com.family.chat;

class SentPictureRefreshRunnable implements Runnable {
    final MsgAdapterSentPictureCallback owner;

    SentPictureRefreshRunnable(MsgAdapterSentPictureCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Redraws only that row of the callback's adapter.
        owner.owner.notifyItemChanged(owner.position);
    }
}
