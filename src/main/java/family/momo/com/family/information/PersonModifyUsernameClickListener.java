/*
 * On a debounced click, opens the username-editing screen with startActivityForResult and request
 * code 1, so the person activity's onActivityResult gets the answer under that code.
 */
package family.momo.com.family.information;

import android.content.Intent;
import android.view.View;

import family.momo.com.family.album.DebouncedClickListener;

class PersonModifyUsernameClickListener extends DebouncedClickListener {

    final Infomation_person activity;

    PersonModifyUsernameClickListener(Infomation_person activity) {
        this.activity = activity;
    }

    @Override
    protected void onDebouncedClick(View v) {
        Intent intent = new Intent(activity, Infomation_person_modify_username.class);
        activity.startActivityForResult(intent, 1);
    }
}
