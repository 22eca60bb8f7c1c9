/*
 * Builds the context menu for a row in the circle management list by reading the adapter item at
 * the holder's position and comparing its getCreateTime() value with APPAplication.userId.
 */
package family.momo.com.family.information;

import android.view.ContextMenu;
import android.view.View;
import android.widget.Toast;

import family.momo.com.family.APPAplication;

class MemberMenuListener implements View.OnCreateContextMenuListener {
   final Infomation_managecircle.CircleAdapter.ChildLongClickListener memberHolder;

   MemberMenuListener(
           final Infomation_managecircle.CircleAdapter.ChildLongClickListener memberHolder
   ) {
       this.memberHolder = memberHolder;
   }

   @Override
   public void onCreateContextMenu(
           final ContextMenu menu,
           final View v,
           final ContextMenu.ContextMenuInfo menuInfo
   ) {
      // Member actions are only offered to the circle's administrator
      if (this.memberHolder
              .circleAdapter
              .items
              .get(this.memberHolder.position)
              .getCreateTime()
              .equals(APPAplication.userId)) {
         // These items use group 1, while the other menus here use group 0, so getGroupId() tells
         // remove member (1000) and transfer admin (1001) apart from edit and invite, which share
         // those ids.
         menu.add(1, 1000, 0, "移除该成员");
         menu.add(1, 1001, 1, "转让管理员");
      } else {
          // No item is added in this branch; the short toast is the only feedback.
          Toast.makeText(this.memberHolder.circleAdapter.manageActivity, "只有管理员有操作权限", Toast.LENGTH_SHORT).show();
      }
   }
}
