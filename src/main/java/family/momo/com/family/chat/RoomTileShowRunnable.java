/*
 * In room mode 2, adds a newly ready remote video to the activity's container and then inserts a
 * half-transparent, bottom-aligned white text view among the container's children. It runs on the
 * UI thread, posted by RoomTileEventListener.
 */
package family.momo.com.family.chat;

import android.view.Gravity;
import android.widget.TextView;

class RoomTileShowRunnable implements Runnable {

    final RoomTileEventListener owner;
    final int position;
    RoomTileShowRunnable(RoomTileEventListener owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void run() {
        RtcManager.getInstance().setupRemoteView(owner.activity, position);
        // keep the local preview on top of the newly added remote view
        owner.activity.videoContainer.removeView(RtcManager.getInstance().getLocalView());
        owner.activity.videoContainer.addView(RtcManager.getInstance().getRemoteView(position));
        owner.activity.videoContainer.addView(RtcManager.getInstance().getLocalView());
        TextView roomNameText = new TextView(owner.activity);
        roomNameText.setAlpha(0.5f);
        roomNameText.setGravity(Gravity.BOTTOM);
        roomNameText.setTextColor(0XFFFFFFFF);
        // Index 2 inserts the label at that child position rather than at the end. Children later
        // in the order, such as those added after it, draw above it.
        owner.activity.videoContainer.addView(roomNameText, 2);
    }
}
