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
            DrawPath.BeanThread thread = (DrawPath.BeanThread) segment.getThread();
            thread.stop();
        }
        // The threads are stopped before finish, so none are left running after the screen closes.
        path.setResult(1092);
        path.finish();
    }
}
