/*
 * Listens for the preview popup menu closing; closing the menu triggers no action.
 */
package family.momo.com.family.album;

import android.widget.PopupMenu;

class PreviewDismissListener implements PopupMenu.OnDismissListener {

    final PreviewActivity activity;


    PreviewDismissListener(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(PopupMenu menu) {

    }
}
