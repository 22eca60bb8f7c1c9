/*
 * On a debounced click, dismisses the given Dialog_self and does nothing else. The dialog stays
 * open until this runs, because its buttons never close it on their own.
 */
package family.momo.com.family;

import android.view.View;

import family.momo.com.family.DefinedViews.Dialog_self;
import family.momo.com.family.album.DebouncedClickListener;

/**
 * "Not now" in the notification-permission dialog: it only closes.
 */
class NoOpClickListener extends DebouncedClickListener {
    final MainActivity activity;
    final Dialog_self dialog;

    NoOpClickListener(MainActivity activity, Dialog_self dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    protected void onDebouncedClick(View v) {
        dialog.dismiss();
    }
}
