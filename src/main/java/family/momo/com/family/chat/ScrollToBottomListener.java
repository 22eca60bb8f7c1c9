package family.momo.com.family.chat;

import android.view.ViewTreeObserver;

class ScrollToBottomListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final  Chat_msg owner;

    ScrollToBottomListener(Chat_msg owner) {
        this.owner = owner;
    }

    /**
     * Runs once: it clears scroll2Bottom and unregisters itself on the first layout pass, then
     * scrolls to the last item.
     */
    @Override
    public void onGlobalLayout() {
        owner.scroll2Bottom = false;
        owner.msgList.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        owner.msgList.getLayoutManager().scrollToPosition(owner.msgAdapter.getItemCount() - 1);
    }
}
