/*
 * Closes the invite-circle screen when its back control gets a debounced click; no result is set,
 * so the caller receives the default cancelled result.
 */
package family.momo.com.family.information;

import android.view.View;

import family.momo.com.family.album.DebouncedClickListener;

class CircleInviteBackListener extends DebouncedClickListener {

    final Infomation_invitecircle activity;

    CircleInviteBackListener(Infomation_invitecircle activity) {
        this.activity = activity;
    }

    @Override
    protected void onDebouncedClick(View v) {
        activity.finish();
    }
}
