/*
 * Finishes the given Chat_msg_members activity when a debounced click reaches this listener,
 * through the onDebouncedClick hook of its base class.
 */
package family.momo.com.family.chat;

import android.view.View;

import family.momo.com.family.album.DebouncedClickListener;

class FinishClickListener extends DebouncedClickListener {
    final Chat_msg_members activity;

    FinishClickListener(Chat_msg_members activity) {
        this.activity = activity;
    }

    @Override
    protected void onDebouncedClick(View view) {
        activity.finish();
    }
}
