/*
 * Debounced click handler that starts Infomation_sharecircle from the held MainActivity. Only
 * onDebouncedClick is implemented, so when a tap gets through is up to DebouncedClickListener.
 */
package family.momo.com.family;

import android.content.Intent;
import android.view.View;

import family.momo.com.family.album.DebouncedClickListener;
import family.momo.com.family.information.Infomation_sharecircle;

/**
 * The header's right icon opens the share window.
 */
class ShareCircleClickListener extends DebouncedClickListener {
    final MainActivity activity;

    ShareCircleClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onDebouncedClick(View v) {
        activity.startActivity(new Intent(activity, Infomation_sharecircle.class));
    }
}
