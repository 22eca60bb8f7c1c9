/*
 * Drives seeking in the DrawPath replay. Touching the bar sets threadPaused. Releasing it clears
 * the flag, turns the bar position into a time, moves the shared clock and clusters there, and
 * sends every track to that time.
 */
package family.momo.com.family.map;

import android.widget.SeekBar;

import family.momo.com.family.R;

class DrawPathSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final DrawPath path;

    DrawPathSeekBarListener(DrawPath path) {
        this.path = path;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        path.threadPaused = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        path.threadPaused = false;
        int progress = seekBar.getProgress();
        // Progress is read as a share of 100 of the start–end span. For example, startTime 1000,
        // endTime 5000 and progress 25 give 1000 + 4000 * 25 / 100 = 2000; multiplying before
        // dividing keeps long precision.
        long targetTime = path.startTime + ((path.endTime - path.startTime) * progress / 100);
        DrawPath.setCurrentTime(targetTime);
        path.refreshClusters(path.aMap.getCameraPosition());
        path.swiftStatue.setImageResource(R.mipmap.drawer_seekbar_pause);
        for (PathSegment segment : path.paths) {
            DrawPath.PathTrack thread = (DrawPath.PathTrack) segment.getThread();
            thread.pause(targetTime);
        }
        path.animating = true;
    }
}
