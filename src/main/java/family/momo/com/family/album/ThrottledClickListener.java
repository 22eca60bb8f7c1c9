package family.momo.com.family.album;

import android.view.View;

/**
 * A click fires; further clicks within the interval after it are dropped.
 */
public abstract class ThrottledClickListener implements View.OnClickListener {
    private long intervalMillis = 200L;
    private long lastClickTime;

    protected abstract void onDebouncedClick(View view);

    // Fires for a click that comes more than the interval after the last one that fired.
    @Override
    public void onClick(View view) {
        long now = System.currentTimeMillis();
        if (now - this.lastClickTime > this.intervalMillis) {
            this.lastClickTime = now;
            onDebouncedClick(view);
        }
    }
}
