package family.momo.com.family.chat;

import android.view.ViewTreeObserver;

class ScrollToBottomListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final  Chat_msg owner;

    ScrollToBottomListener(Chat_msg owner) {
        this.owner = owner;
    }

    /**
     * Runs once: it clears scrollToBottom and unregisters itself on the first layout pass, then
     * passes the adapter's a() minus one.
     */
    @Override
    public void onGlobalLayout() {
        owner.scrollToBottom = false;
        owner.msgList.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        owner.msgList.getLayoutManager().h(owner.msgAdapter.a() - 1);
    }
}
