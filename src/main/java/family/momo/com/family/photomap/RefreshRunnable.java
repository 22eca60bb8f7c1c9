package family.momo.com.family.photomap;

class RefreshRunnable implements Runnable {
    final CommunicateFragment owner;

    RefreshRunnable(CommunicateFragment owner) {
        this.owner = owner;
    }

    /**
     * Users are reloaded first, before the adapter call.
     */
    @Override
    public void run() {
        this.owner.loadUsers();
        this.owner.adapter.notifyDataSetChanged();
    }
}
