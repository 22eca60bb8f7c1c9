/*
 * Closes the circle password screen on click, abandoning creation: no request is sent and no
 * result is set.
 */
package family.momo.com.family.information;

import android.view.View;

import family.momo.com.family.album.DebouncedClickListener;

class PasswordFinishClickListener extends DebouncedClickListener {
   final Infomation_newcircle_password passwordActivity;

   PasswordFinishClickListener(final Infomation_newcircle_password passwordActivity) {
       this.passwordActivity = passwordActivity;
   }

    @Override
    protected void onDebouncedClick(final View v) {
        this.passwordActivity.finish();
    }
}
