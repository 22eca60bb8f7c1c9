/*
 * Closes the new-circle screen on click; no create request is sent and no result is set.
 */
package family.momo.com.family.information;

import android.view.View;

import family.momo.com.family.album.DebouncedClickListener;

class NewCircleFinishClickListener extends DebouncedClickListener {
   final Infomation_newcircle newCircleActivity;

   NewCircleFinishClickListener(final Infomation_newcircle newCircleActivity) {
       this.newCircleActivity = newCircleActivity;
   }

   @Override
   protected void onDebouncedClick(final View v) {
       this.newCircleActivity.finish();
   }
}
