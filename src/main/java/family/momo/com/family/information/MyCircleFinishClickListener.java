/*
 * Closes the my-circle screen on click without setting a result of its own, so whatever result
 * that screen set earlier is what its caller receives.
 */
package family.momo.com.family.information;

import android.view.View;

import family.momo.com.family.album.DebouncedClickListener;

class MyCircleFinishClickListener extends DebouncedClickListener {
   final Infomation_mycircle myCircleActivity;

   MyCircleFinishClickListener(final Infomation_mycircle myCircleActivity) {
       this.myCircleActivity = myCircleActivity;
   }

   @Override
   protected void onDebouncedClick(final View v) {
       this.myCircleActivity.finish();
   }
}
