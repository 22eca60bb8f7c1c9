package family.momo.com.family.album;

import android.view.View;

/**
 * The first click never fires. It only records the time.
 */
public abstract class ThrottledClickListener implements View.OnClickListener {
    private long intervalMillis = 200L;
    private long lastClickTime;

    protected abstract void onDebouncedClick(View view);

    // Fires only for a click that follows the recorded one within the interval.
    @Override
    public void onClick(View view) {
        long now = System.currentTimeMillis();
        if (now - this.lastClickTime > this.intervalMillis) {
            this.lastClickTime = now;
        } else {
            // lastClickTime is not updated here, so every further click within 200 ms of the
            // recorded one also fires.
            onDebouncedClick(view);
        }
    }
}
