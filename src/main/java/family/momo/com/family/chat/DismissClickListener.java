/*
 * Closes the copy popup of the given Chat_msg when its view is clicked, and leaves the clipboard
 * untouched.
 */
package family.momo.com.family.chat;

import android.view.View;

import family.momo.com.family.album.DebouncedClickListener;

class DismissClickListener extends DebouncedClickListener {
    final Chat_msg chatMsg;

    DismissClickListener(Chat_msg chatMsg) {
        this.chatMsg = chatMsg;
    }

    @Override
    protected void onDebouncedClick(View view) {
        chatMsg.copyPopup.dismiss();
    }
}
