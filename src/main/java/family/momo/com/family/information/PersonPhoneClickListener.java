/*
 * Opens the phone-number editor from the personal info screen with request code 2, so its result
 * arrives in the person activity's onActivityResult.
 */
package family.momo.com.family.information;

import android.content.Intent;
import android.view.View;

import family.momo.com.family.album.DebouncedClickListener;

class PersonPhoneClickListener extends DebouncedClickListener {

    final Infomation_person activity;

    PersonPhoneClickListener(Infomation_person activity) {
        this.activity = activity;
    }

    @Override
    protected void onDebouncedClick(View v) {
        Intent intent = new Intent(activity, Infomation_person_modify_phone.class);
        activity.startActivityForResult(intent, 2);
    }
}
