/*
 * When a popup is dismissed, restores full opacity to the main action bar and bottom layout. It
 * does so only while pickerInitialized is false.
 */
package family.momo.com.family.photomap;

import android.widget.PopupWindow;

import family.momo.com.family.MainActivity;

//popups关闭取消黑色遮罩
class PopupDismissListener implements PopupWindow.OnDismissListener{
    final MapFragment owner;
    PopupDismissListener(MapFragment thiz){
        owner = thiz;
    }
    @Override
    public void onDismiss() {
        if(!owner.pickerInitialized){
            MainActivity.actionbarLayout.setAlpha(1f);
            MainActivity.bottomLayout.setAlpha(1);
        }
    }
}
