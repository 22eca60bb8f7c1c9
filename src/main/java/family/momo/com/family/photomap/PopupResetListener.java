/*
 * Restores full opacity to the main action bar and bottom layout on every dismiss, and clears
 * pickerInitialized so PopupDismissListener will restore opacity on later dismisses.
 */
package family.momo.com.family.photomap;

import android.widget.PopupWindow;

import family.momo.com.family.MainActivity;

//popups关闭重置黑色遮罩
class PopupResetListener implements PopupWindow.OnDismissListener{
    final MapFragment owner;
    PopupResetListener(MapFragment thiz){
        owner = thiz;
    }
    @Override
    public void onDismiss() {
        MainActivity.actionbarLayout.setAlpha(1f);
        MainActivity.bottomLayout.setAlpha(1);
        owner.pickerInitialized = false;
    }
}
