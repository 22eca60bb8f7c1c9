/*
 * Acts as a close button for a Chat_msg_members_users activity: each debounced click on the view
 * calls finish on that activity.
 */
package family.momo.com.family.chat;

import android.view.View;

import family.momo.com.family.album.DebouncedClickListener;

class FinishUsersClickListener extends DebouncedClickListener {
    final Chat_msg_members_users activity;

    FinishUsersClickListener(Chat_msg_members_users activity) {
        this.activity = activity;
    }

    @Override
    protected void onDebouncedClick(View view) {
        activity.finish();
    }
}
