/*
 * Opens MultPath's time picker popup for the start time when the start time row gets a debounced
 * click.
 */
package family.momo.com.family.map;

import android.view.View;

import family.momo.com.family.album.DebouncedClickListener;

//开始时间选择
class StartTimeClickListener extends DebouncedClickListener {
    private final MultPath activity;

    StartTimeClickListener(MultPath activity) {
        this.activity = activity;
    }

    @Override
    protected void onDebouncedClick(View v) {
        activity.showTimePicker(true);
    }
}
