/*
 * On a debounced click, closes the VedioChat_Receive screen and then sends a message built from
 * its chatRoom with the value 10, through the activity's static sendMessage.
 */
package family.momo.com.family.chat;

import android.view.View;

import family.momo.com.family.album.DebouncedClickListener;

class ReceiveFinishClickListener extends DebouncedClickListener{

    final VedioChat_Receive activity;
    ReceiveFinishClickListener(VedioChat_Receive activity) {
        this.activity = activity;
    }

    @Override
    protected void onDebouncedClick(View v) {
        activity.finish();
        VedioChat_Receive.sendMessage(VedioChat_Receive.buildMessage(activity.chatRoom, 10).toString());
    }
}
