/*
 * Opens the circle-name editor for the current circleId with request code 3; the circle screen
 * receives the editor's result in onActivityResult under that code.
 */
package family.momo.com.family.information;

import android.content.Intent;
import android.view.View;

import family.momo.com.family.album.DebouncedClickListener;

class ModifyCircleNameClickListener extends DebouncedClickListener {
   final Infomation_circle circleActivity;

   ModifyCircleNameClickListener(final Infomation_circle circleActivity) {
       this.circleActivity = circleActivity;
   }

    @Override
   protected void onDebouncedClick(final View v) {
      Intent intent = new Intent(this.circleActivity, Infomation_cirlce_modify_circlename.class);
       intent.putExtra("circleId", this.circleActivity.circleId);
       this.circleActivity.startActivityForResult(intent, 3);
   }
}
