/*
 * On a debounced click, closes the person screen with result code 1; setResult must come before
 * finish for the caller to receive that code.
 */
package family.momo.com.family.information;

import android.view.View;

import family.momo.com.family.album.DebouncedClickListener;

class PersonFinishClickListener extends DebouncedClickListener {

    final Infomation_person activity;

    PersonFinishClickListener(Infomation_person activity) {
        this.activity = activity;
    }

    @Override
    protected void onDebouncedClick(View v) {
        activity.setResult(1);
        activity.finish();
    }
}
