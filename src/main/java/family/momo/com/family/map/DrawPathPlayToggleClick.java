/*
 * On each click it clears DrawPath's selectedCover and refreshes the location adapter. It then
 * either restarts every track or, for a single path, toggles between focusing the one track and
 * restarting it. It relies on paths being non-empty.
 */
package family.momo.com.family.map;

import android.view.View;

import family.momo.com.family.album.DebouncedClickListener;

class DrawPathPlayToggleClick extends DebouncedClickListener {
    final DrawPath path;

    DrawPathPlayToggleClick(DrawPath path) {
        this.path = path;
    }

    @Override
    protected void onDebouncedClick(View v) {
        path.selectedCover = null;
        path.locationAdapter.refresh();
        // With several paths, activeIndex goes to -1, camera following goes on, and fast-forward
        // is cleared on each track before all of them restart.
        if (path.isMultiPath) {
            path.activeIndex = -1;
            path.followCamera = true;
            for (PathSegment segment : path.paths) {
                DrawPath.PathTrack thread = (DrawPath.PathTrack) segment.getThread();
                thread.fastForward = false;
            }
            path.startThreads(path.paths);
        } else {
            // A single path alternates on each click. While followCamera is set, the click focuses
            // track 0 and clears the flag; the next click turns fast-forward off, restarts the
            // tracks and sets the flag again.
            if (path.followCamera) {
                DrawPath.PathTrack thread = (DrawPath.PathTrack) path.paths.get(0).getThread();
                thread.focus();
                path.followCamera = false;
            } else {
                DrawPath.PathTrack thread = (DrawPath.PathTrack) path.paths.get(0).getThread();
                thread.fastForward = false;
                path.startThreads(path.paths);
                path.followCamera = true;
            }
        }
    }
}
