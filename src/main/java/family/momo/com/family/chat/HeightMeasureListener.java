/*
 * On each global layout pass, records the content view's height on the first pass where
 * resizeEnabled is set, then asks the SoftKeyboardHelper to adjust its content.
 */
package family.momo.com.family.chat;

import android.view.ViewTreeObserver;

class HeightMeasureListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final Chat_msg.SoftKeyboardHelper holder;
    final Chat_msg chatMsg;

    HeightMeasureListener(Chat_msg.SoftKeyboardHelper holder, Chat_msg chatMsg) {
        this.holder = holder;
        this.chatMsg = chatMsg;
    }

    @Override
    public void onGlobalLayout() {
        // Clearing resizeEnabled keeps later layouts, even ones with a different height, from
        // replacing the first measured originalHeight.
        if (holder.resizeEnabled) {
            holder.originalHeight = holder.contentView.getHeight();
            holder.resizeEnabled = false;
        }

        holder.possiblyResizeChildOfContent();
    }
}
