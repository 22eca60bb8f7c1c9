/*
 * Opens MultPath's time picker popup for the end time when the end time row gets a debounced
 * click.
 */
package family.momo.com.family.map;

import android.view.View;

import family.momo.com.family.album.DebouncedClickListener;

//结束时间选择
class EndTimeClickListener extends DebouncedClickListener {
    private final MultPath activity;

    EndTimeClickListener(MultPath activity) {
        this.activity = activity;
    }

    @Override
    protected void onDebouncedClick(View v) {
        activity.showTimePicker(false);
    }
}
