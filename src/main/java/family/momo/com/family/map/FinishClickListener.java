/*
 * Click handler built on DebouncedClickListener that calls finish() on the Marker given at
 * construction whenever onDebouncedClick runs.
 */
package family.momo.com.family.map;

import android.view.View;

import family.momo.com.family.album.DebouncedClickListener;

/**
 * 点击结束按钮事件监听器
 */
class FinishClickListener extends DebouncedClickListener {
    final Marker marker;

    FinishClickListener(Marker marker) {
        this.marker = marker;
    }

    @Override
    protected void onDebouncedClick(View v) {
        marker.finish();
    }
}
