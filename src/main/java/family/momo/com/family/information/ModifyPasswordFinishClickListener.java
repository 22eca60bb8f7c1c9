/*
 * Closes the circle password editor on click; no result is set here, so the circle screen sees
 * whatever result was set earlier, or RESULT_CANCELED if none was.
 */
package family.momo.com.family.information;

import android.view.View;

import family.momo.com.family.album.DebouncedClickListener;

class ModifyPasswordFinishClickListener extends DebouncedClickListener {
   final Infomation_cirlce_modify_password modifyPasswordActivity;

   ModifyPasswordFinishClickListener(final Infomation_cirlce_modify_password modifyPasswordActivity) {
      this.modifyPasswordActivity = modifyPasswordActivity;
   }

   @Override
   protected void onDebouncedClick(final View v) {
      this.modifyPasswordActivity.finish();
   }
}
