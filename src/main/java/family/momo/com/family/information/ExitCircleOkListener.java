/*
 * Positive-button handler of the phone-visibility confirmation dialog: instead of finishing the
 * screen, it calls loadCircleInfo() on the circle screen held by the parent
 * CircleSettingClickListener.
 */
package family.momo.com.family.information;

import android.view.View;

import family.momo.com.family.album.DebouncedClickListener;

class ExitCircleOkListener extends DebouncedClickListener {
   final CircleSettingClickListener parentListener;

   ExitCircleOkListener(final CircleSettingClickListener parentListener) {
       this.parentListener = parentListener;
   }

   @Override
   protected void onDebouncedClick(final View v) {
       this.parentListener.circleActivity.loadCircleInfo();
   }
}
