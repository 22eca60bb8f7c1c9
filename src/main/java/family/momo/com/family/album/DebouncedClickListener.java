/*
 * Passes a click to onDebouncedClick only if more than 200 ms have passed since the last click
 * that fired.
 */
package family.momo.com.family.album;

import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {
    private long intervalMillis = 200L;
    private long lastClickTime;

    protected abstract void onDebouncedClick(View view);

    @Override
    public void onClick(View view) {
        long now = System.currentTimeMillis();
        // lastClickTime starts at 0, so the first click always fires. The test is strict: a click
        // exactly 200 ms after the last one is dropped.
        if (now - this.lastClickTime > this.intervalMillis) {
            onDebouncedClick(view);
            this.lastClickTime = now;
        }
    }
}
