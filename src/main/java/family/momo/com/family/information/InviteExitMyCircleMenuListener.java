/*
 * Context menu for views handled by Infomation_mycircle's CircleLongClickListener, with the same
 * two items, ids and orders as CircleMemberMenuListener but without the edit-information entry:
 * invite (1001) and leave this circle (1002).
 */
package family.momo.com.family.information;

import android.view.ContextMenu;
import android.view.View;

class InviteExitMyCircleMenuListener implements View.OnCreateContextMenuListener {
   final Infomation_mycircle.CircleListAdapter.CircleLongClickListener memberHolder;

   InviteExitMyCircleMenuListener(
           final Infomation_mycircle.CircleListAdapter.CircleLongClickListener memberHolder
   ) { this.memberHolder = memberHolder; }

   @Override
   public void onCreateContextMenu(
           final ContextMenu menu,
           final View v,
           final ContextMenu.ContextMenuInfo menuInfo
   ) {
      menu.add(0, 1001, 1, "邀请亲友");
      menu.add(0, 1002, 3, "退出该圈圈");
   }
}
