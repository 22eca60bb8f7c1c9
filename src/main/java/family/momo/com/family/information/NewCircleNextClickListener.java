/*
 * Handles the next step of circle creation by copying the text of groupNameInput into the screen's
 * groupName field before calling startCreateCircle(), so the name is stored on the screen when
 * that method runs.
 */
package family.momo.com.family.information;

import android.content.Intent;
import android.view.View;

import family.momo.com.family.album.DebouncedClickListener;

class NewCircleNextClickListener extends DebouncedClickListener {
   final Infomation_newcircle newCircleActivity;

   NewCircleNextClickListener(final Infomation_newcircle newCircleActivity) {
       this.newCircleActivity = newCircleActivity;
   }

   @Override
   protected void onDebouncedClick(final View v) {
       // The name is not trimmed here, unlike the rename flow, so leading and trailing spaces are
       // kept.
       this.newCircleActivity.groupName = this.newCircleActivity.groupNameInput.getText().toString();
       // The intent is built but never started; creation continues in startCreateCircle()
       Intent intent = new Intent(this.newCircleActivity, Infomation_newcircle_password.class);
       intent.putExtra("groupname", this.newCircleActivity.groupName);
       intent.putExtra("isFromJoin", this.newCircleActivity.isFromJoin);
       intent.putExtra("isFromManage", this.newCircleActivity.isFromManage);
       this.newCircleActivity.startCreateCircle();
   }
}
