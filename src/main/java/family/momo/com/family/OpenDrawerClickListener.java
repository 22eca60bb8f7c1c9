/*
 * On a debounced click, opens the drawer from the left edge through the static
 * MainActivity.drawerLayout, which must be set before any click arrives.
 */
package family.momo.com.family;

import android.view.Gravity;
import android.view.View;

import family.momo.com.family.album.DebouncedClickListener;

/**
 * The header avatar opens the drawer.
 */
class OpenDrawerClickListener extends DebouncedClickListener {
    final MainActivity activity;

    OpenDrawerClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onDebouncedClick(View v) {
        MainActivity.drawerLayout.openDrawer(Gravity.LEFT);
    }
}
