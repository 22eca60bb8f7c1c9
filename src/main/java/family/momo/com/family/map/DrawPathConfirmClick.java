package family.momo.com.family.map;

import android.view.View;

import family.momo.com.family.album.DebouncedClickListener;

/**
 * Stops every segment's thread before reporting result 1092 and closing.
 */
class DrawPathConfirmClick extends DebouncedClickListener {
    final DrawPath path;

    DrawPathConfirmClick(DrawPath path) {
        this.path = path;
    }

    @Override
    protected void onDebouncedClick(View v) {
        for (PathSegment segment : path.paths) {
            DrawPath.PathTrack thread = (DrawPath.PathTrack) segment.getThread();
            thread.requestStop();
        }
        // Each track stops at its next check of the flag, as onBackPressed does.
        path.setResult(1092);
        path.finish();
    }
}
