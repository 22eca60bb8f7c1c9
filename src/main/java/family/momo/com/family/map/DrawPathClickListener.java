/*
 * Forwards each debounced click to DrawPath.switchPlayStatus, so rapid repeated taps reach it only
 * once per debounce window.
 */
package family.momo.com.family.map;

import android.view.View;

import family.momo.com.family.album.DebouncedClickListener;

class DrawPathClickListener extends DebouncedClickListener
{
    final DrawPath drawPath;

    DrawPathClickListener(DrawPath drawpath)
    {
        super();
        drawPath = drawpath;
    }

    @Override
    protected void onDebouncedClick(View view) {
        drawPath.switchPlayStatus();
    }
}
