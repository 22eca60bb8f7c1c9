/*
 * Opens the circle password editor for the current circleId with request code 4, which keeps its
 * result apart from the name editor's code 3 when the circle screen handles onActivityResult.
 */
package family.momo.com.family.information;

import android.content.Intent;
import android.view.View;

import family.momo.com.family.album.DebouncedClickListener;

class ModifyPasswordClickListener extends DebouncedClickListener {
   final Infomation_circle circleActivity;

   ModifyPasswordClickListener(final Infomation_circle circleActivity) {
       this.circleActivity = circleActivity;
   }

    @Override
   protected void onDebouncedClick(final View v) {
      Intent intent = new Intent(this.circleActivity, Infomation_cirlce_modify_password.class);
       intent.putExtra("circleId", this.circleActivity.circleId);
       this.circleActivity.startActivityForResult(intent, 4);
   }
}
