/*
 * Leaves photo selection mode: it clears PhotoFragment.isSelecting, then redraws every adapter row
 * so each one rebinds with the flag off.
 */
package family.momo.com.family.photomap;

import android.view.View;

import family.momo.com.family.album.DebouncedClickListener;

//退出选择状态
class ExitSelectModeClick extends DebouncedClickListener {
    final PhotoFragment owner;
    ExitSelectModeClick(PhotoFragment fragment){
        owner = fragment;
    }

    @Override
    protected void onDebouncedClick(View v) {
        owner.isSelecting = false;
        PhotoFragment.adapter.notifyDataSetChanged();
    }
}
