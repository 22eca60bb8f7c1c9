/*
 * Copies a fixed string to the system clipboard when a view is clicked, then closes the copy popup
 * of the given Chat_msg. The work sits in onDebouncedClick, the hook of DebouncedClickListener.
 */
package family.momo.com.family.chat;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import family.momo.com.family.album.DebouncedClickListener;

class CopyTextClickListener extends DebouncedClickListener {
    final Chat_msg chatMsg;
    final String text;

    CopyTextClickListener(Chat_msg chatMsg, String text) {
        this.chatMsg = chatMsg;
        this.text = text;
    }

    @Override
    protected void onDebouncedClick(View view) {
        // Chat_msg supplies the clipboard service, and the popup is closed only after the clip has
        // been set.
        ClipboardManager cm = (ClipboardManager) chatMsg.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
        chatMsg.copyPopup.dismiss();
    }
}
