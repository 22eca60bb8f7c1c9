/*
 * Closes the username editor when its back control gets a debounced click; no result is set, so
 * the caller receives the default cancelled result.
 */
package family.momo.com.family.information;

import android.view.View;

import family.momo.com.family.album.DebouncedClickListener;

class UsernameBackListener extends DebouncedClickListener {

    final Infomation_person_modify_username activity;

    UsernameBackListener(Infomation_person_modify_username activity) {
        this.activity = activity;
    }

    @Override
    protected void onDebouncedClick(View v) {
        activity.finish();
    }
}
