/*
 * Negative-button handler for the confirmation dialog built by CircleSettingClickListener: it
 * returns result code 2 to the caller and closes the circle screen without reloading circle
 * information.
 */
package family.momo.com.family.information;

import android.view.View;

import family.momo.com.family.album.DebouncedClickListener;

class CancelExitClickListener extends DebouncedClickListener {
   final CircleSettingClickListener parentListener;

   CancelExitClickListener(final CircleSettingClickListener parentListener) {
       this.parentListener = parentListener;
   }

   @Override
   protected void onDebouncedClick(final View v) {
       this.parentListener.circleActivity.setResult(2);
       this.parentListener.circleActivity.finish();
   }
}
