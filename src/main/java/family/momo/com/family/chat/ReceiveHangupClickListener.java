/*
 * On a debounced click, has VedioChat_Receive send its reply and then finishes it. The reply goes
 * out first, while the activity is still running.
 */
package family.momo.com.family.chat;

import android.view.View;

import family.momo.com.family.album.DebouncedClickListener;

class ReceiveHangupClickListener extends DebouncedClickListener {

    final VedioChat_Receive activity;
    ReceiveHangupClickListener(VedioChat_Receive activity) {
        this.activity = activity;
    }

    @Override
    protected void onDebouncedClick(View v) {
        activity.sendReply();
        activity.finish();
    }
}
