/*
 * On click, finishes the open Chat_msg screen. Unless isDirectlyGroup is set, it also finishes the
 * Chat_msg_members screen. It then starts a fresh Chat_msg for this user and finishes itself.
 */
package family.momo.com.family.chat;

import android.content.Intent;
import android.view.View;

import family.momo.com.family.album.DebouncedClickListener;

class ReturnToChatClickListener extends DebouncedClickListener {
    final Chat_msg_members_users activity;

    ReturnToChatClickListener(Chat_msg_members_users activity) {
        this.activity = activity;
    }

    @Override
    protected void onDebouncedClick(View view) {
        if (activity.isDirectlyGroup) {
            // The static instance fields are null-checked because those screens may not exist when
            // the click arrives.
            if (Chat_msg.currentActivity != null) Chat_msg.currentActivity.finish();
        } else {
            if (Chat_msg.currentActivity != null) Chat_msg.currentActivity.finish();
            if(Chat_msg_members.instance != null) Chat_msg_members.instance.finish();
        }
        Intent i = new Intent(activity, Chat_msg.class);
        // The new chat screen receives the user name and id as the otherName and otherID extras.
        i.putExtra("otherName", activity.username);
        i.putExtra("otherID", activity.otherId);
        activity.startActivity(i);
        activity.finish();
    }
}
