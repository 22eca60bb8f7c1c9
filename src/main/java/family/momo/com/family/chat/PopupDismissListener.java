/*
 * Sets the alpha of the Chat_msg root layout back to 1.0 whenever the attached PopupWindow is
 * dismissed.
 */
package family.momo.com.family.chat;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
    final Chat_msg chatMsg;

    PopupDismissListener(Chat_msg chatMsg) {
        this.chatMsg = chatMsg;
    }

    @Override
    public void onDismiss() {
        // Restores full opacity on dismiss.
        chatMsg.rootLayout.setAlpha(1.0f);
    }
}
