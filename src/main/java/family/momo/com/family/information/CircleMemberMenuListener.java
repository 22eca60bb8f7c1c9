/*
 * Builds the long-press context menu for views handled by Infomation_mycircle's
 * CircleLongClickListener, with three items: edit information, invite family and friends, and
 * leave this circle.
 */
package family.momo.com.family.information;

import android.view.ContextMenu;
import android.view.View;

class CircleMemberMenuListener implements View.OnCreateContextMenuListener {
   final Infomation_mycircle.CircleListAdapter.CircleLongClickListener memberHolder;

   CircleMemberMenuListener(
           final Infomation_mycircle.CircleListAdapter.CircleLongClickListener memberHolder
   ) {
       this.memberHolder = memberHolder;
   }

   @Override
   public void onCreateContextMenu(
           final ContextMenu menu,
           final View v,
           final ContextMenu.ContextMenuInfo menuInfo
   ) {
      menu.add(0, 1000, 0, "编辑信息");
      // Order values 0, 1 and 3 set the display order, and ids 1000 to 1002 are what a selected
      // MenuItem reports through getItemId().
      menu.add(0, 1001, 1, "邀请亲友");
      menu.add(0, 1002, 3, "退出该圈圈");
   }
}
