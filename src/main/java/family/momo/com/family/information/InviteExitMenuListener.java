/*
 * Context menu for views handled by Infomation_managecircle's GroupLongClickListener, offering
 * invite family and friends (id 1001) and leave this circle (id 1002), with orders 1 and 3 so they
 * sort in that sequence.
 */
package family.momo.com.family.information;

import android.view.ContextMenu;
import android.view.View;

class InviteExitMenuListener implements View.OnCreateContextMenuListener {
   final Infomation_managecircle.CircleAdapter.GroupLongClickListener memberHolder;

   InviteExitMenuListener(
           final Infomation_managecircle.CircleAdapter.GroupLongClickListener memberHolder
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
