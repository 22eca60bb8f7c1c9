/*
 * Click handler built on DebouncedClickListener that calls finish() on the MultPath given at
 * construction whenever onDebouncedClick runs.
 */
package family.momo.com.family.map;

import android.view.View;

import family.momo.com.family.album.DebouncedClickListener;

/**
 * 点击返回事件监听器
 */
class BackClickListener extends DebouncedClickListener {
    final MultPath path;

    BackClickListener(MultPath path) {
        this.path = path;
    }

    @Override
    protected void onDebouncedClick(View v) {
        path.finish();
    }
}
