/*
 * Closes the MapFragment's morePopup on a debounced click. No query runs and no other state
 * changes.
 */
package family.momo.com.family.photomap;

import android.view.View;

import family.momo.com.family.album.DebouncedClickListener;

//关闭范围对话框点击
class DismissRangeClick extends DebouncedClickListener {
    final MapFragment owner;
    DismissRangeClick(MapFragment thiz){
        owner = thiz;
    }
    @Override
    protected void onDebouncedClick(View v) {
        owner.morePopup.dismiss();
    }
}
