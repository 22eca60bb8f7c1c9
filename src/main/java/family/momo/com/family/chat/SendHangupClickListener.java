/*
 * On a debounced click, VedioChat_Send sends its reply before it finishes, so the reply goes out
 * while the activity is still running.
 */
package family.momo.com.family.chat;

import android.view.View;

import family.momo.com.family.album.DebouncedClickListener;

class SendHangupClickListener extends DebouncedClickListener {

    final VedioChat_Send activity;
    SendHangupClickListener(VedioChat_Send activity) {
        this.activity = activity;
    }
    @Override
    protected void onDebouncedClick(View v) {
        activity.sendReply();
        activity.finish();
    }
}
