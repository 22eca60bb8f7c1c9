/*
 * Context menu for views handled by GroupLongClickListener, with all four items: edit, invite,
 * dissolve and leave.
 */
package family.momo.com.family.information;

import android.view.ContextMenu;
import android.view.View;

class MemberContextMenuListener implements View.OnCreateContextMenuListener {
   final Infomation_managecircle.CircleAdapter.GroupLongClickListener memberHolder;

   MemberContextMenuListener(
           final Infomation_managecircle.CircleAdapter.GroupLongClickListener memberHolder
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
      menu.add(0, 1001, 1, "邀请亲友");
      // Dissolve takes order 2, the slot between invite and leave, and id 1003, which no other
      // menu in this package uses.
      menu.add(0, 1003, 2, "解散该圈圈");
      menu.add(0, 1002, 3, "退出该圈圈");
   }
}
