/*
 * Follows the soft keyboard for the chat screen. onClose only clears keyboardShown. onOpen also
 * restores the emoji button icon, sets the input bar height, hides the attachment panel, scrolls
 * to the last message and sets attachState to 1.
 */
package family.momo.com.family.chat;

import android.util.TypedValue;
import android.view.View;

import family.momo.com.family.R;
import family.momo.com.family.util.DisplayUtil;

class PanelStateListener implements DisplayUtil.KeyboardStateListener {
    final Chat_msg chatMsg;

    PanelStateListener(Chat_msg chatMsg) {
        this.chatMsg = chatMsg;
    }

    @Override
    public void onClose() {
        chatMsg.keyboardShown = false;
    }

    @Override
    public void onOpen() {
        chatMsg.keyboardShown = true;
        chatMsg.emojiButton.setImageResource(R.mipmap.chat_btn_expression);
        // 60 dp is turned into pixels by screen density, for example 120 px at density 2.0, and
        // written into the existing LayoutParams.
        chatMsg.inputBar.getLayoutParams().height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                chatMsg.getResources().getDisplayMetrics());
        chatMsg.attachPanel.setVisibility(View.GONE);
        chatMsg.msgList.scrollToPosition(chatMsg.messages.size() - 1);
        chatMsg.attachState = 1;
    }
}
