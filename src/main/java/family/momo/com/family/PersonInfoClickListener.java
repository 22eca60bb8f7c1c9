/*
 * Debounced click handler that starts Infomation_person from the held MainActivity. It implements
 * only onDebouncedClick, so DebouncedClickListener decides when a tap gets through.
 */
package family.momo.com.family;

import android.content.Intent;
import android.view.View;

import family.momo.com.family.album.DebouncedClickListener;
import family.momo.com.family.information.Infomation_person;

/**
 * The drawer's avatar opens the user's profile.
 */
class PersonInfoClickListener extends DebouncedClickListener {
    final MainActivity activity;

    PersonInfoClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onDebouncedClick(View v) {
        activity.startActivity(new Intent(activity, Infomation_person.class));
    }
}
