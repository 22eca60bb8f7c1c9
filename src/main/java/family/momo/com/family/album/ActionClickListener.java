/*
 * Opens the preview screen's popup menu, anchored to its menu button, for each click that the
 * debouncing base class lets through.
 */
package family.momo.com.family.album;

import android.view.View;

class ActionClickListener extends DebouncedClickListener {


    final PreviewActivity activity;

    ActionClickListener(PreviewActivity activity) {
       super();
        this.activity = activity;
    }

    @Override
    protected void onDebouncedClick(View v) {

        activity.showPopupMenu(activity.menuButton);

    }


}
