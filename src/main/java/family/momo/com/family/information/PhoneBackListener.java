/*
 * Closes the phone-number editor on a debounced click of its back control; no result is set, so
 * the caller gets the default cancelled result.
 */
package family.momo.com.family.information;

import android.view.View;

import family.momo.com.family.album.DebouncedClickListener;

class PhoneBackListener extends DebouncedClickListener {

    final Infomation_person_modify_phone activity;

    PhoneBackListener(Infomation_person_modify_phone activity) {
        this.activity = activity;
    }

    @Override
    protected void onDebouncedClick(View v) {
        activity.finish();
    }
}
