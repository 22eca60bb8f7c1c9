package family.momo.com.family.map;

import android.widget.PopupWindow;

/**
 * 弹出面板关闭事件监听器
 */
class PathPopupDismissListener implements PopupWindow.OnDismissListener{
    final MultPath path;

    PathPopupDismissListener(MultPath path) {
        this.path = path;
    }

    @Override
    public void onDismiss() {
        // Every dismissal clears isPickerInit and sets the window alpha back to 1.0.
        path.isPickerInit=false;
        path.setWindowAlpha(path,1.0f);
    }
}
