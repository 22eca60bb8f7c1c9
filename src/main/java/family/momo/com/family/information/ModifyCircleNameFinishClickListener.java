/*
 * Closes the circle-name editor on click without submitting; no result is set here, so the caller
 * receives whatever result was set earlier, or RESULT_CANCELED if none was.
 */
package family.momo.com.family.information;

import android.view.View;

import family.momo.com.family.album.DebouncedClickListener;

class ModifyCircleNameFinishClickListener extends DebouncedClickListener {
   final Infomation_cirlce_modify_circlename modifyNameActivity;

   ModifyCircleNameFinishClickListener(final Infomation_cirlce_modify_circlename modifyNameActivity) {
       this.modifyNameActivity = modifyNameActivity;
   }

    @Override
   protected void onDebouncedClick(final View v) {
       this.modifyNameActivity.finish();
   }
}
