package family.momo.com.family.photomap;

class RefreshRunnable implements Runnable {
    final CommunicateFragment this$0;

    RefreshRunnable(CommunicateFragment this$0) {
        this.this$0 = this$0;
    }

    /**
     * Users are reloaded first, before the adapter call.
     */
    @Override
    public void run() {
        this.this$0.loadUsers();
        this.this$0.adapter.notifyDataSetChanged();
    }
}
