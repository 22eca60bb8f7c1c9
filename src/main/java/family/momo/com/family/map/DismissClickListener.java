/*
 * Click handler built on DebouncedClickListener that dismisses the PopupWindow given at
 * construction; the window's own dismiss listeners then run as for any other dismissal.
 */
package family.momo.com.family.map;

import android.view.View;
import android.widget.PopupWindow;

import family.momo.com.family.album.DebouncedClickListener;

/**
 * 点击后关闭弹出面板的事件监听器
 */
class DismissClickListener extends DebouncedClickListener{
    final MultPath path;
    final PopupWindow popupWindow;

    DismissClickListener(MultPath path, PopupWindow popupWindow) {
        this.path = path;
        this.popupWindow = popupWindow;
    }

    @Override
    protected void onDebouncedClick(View v) {
        popupWindow.dismiss();
    }
}
