package family.momo.com.family.information;

import android.content.Intent;
import android.view.View;

import family.momo.com.family.album.DebouncedClickListener;

/**
 * Tapping the circle avatar opens the gallery; the picked picture comes back to onActivityResult
 * under request code 2.
 */
class CircleAvatarClickListener extends DebouncedClickListener {
   final Infomation_circle circleActivity;

   CircleAvatarClickListener(final Infomation_circle circleActivity) {
       this.circleActivity = circleActivity;
   }

   @Override
   protected void onDebouncedClick(final View v) {
       Intent intent = new Intent(Intent.ACTION_PICK);
       intent.setType("image/*");//相片类型
       this.circleActivity.startActivityForResult(intent, 2);
   }
}
