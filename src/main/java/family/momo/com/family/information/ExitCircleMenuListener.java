/*
 * Context menu for views handled by Infomation_managecircle's ChildLongClickListener, offering a
 * single item, leave this circle, with id 1002, the same id the other menus in this package give
 * that label.
 */
package family.momo.com.family.information;

import android.view.ContextMenu;
import android.view.View;

class ExitCircleMenuListener implements View.OnCreateContextMenuListener {
   final Infomation_managecircle.CircleAdapter.ChildLongClickListener circleHolder;

   ExitCircleMenuListener(
           final Infomation_managecircle.CircleAdapter.ChildLongClickListener circleHolder
   ) { this.circleHolder = circleHolder; }

   @Override
   public void onCreateContextMenu(
           final ContextMenu menu,
           final View v,
           final ContextMenu.ContextMenuInfo menuInfo
   ) {
      menu.add(0, 1002, 2, "退出该圈圈");
   }
}
