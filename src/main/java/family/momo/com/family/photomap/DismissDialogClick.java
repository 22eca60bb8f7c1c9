/*
 * Closes the MapFragment's path popup on a debounced click. Nothing else is changed.
 */
package family.momo.com.family.photomap;

import android.view.View;

import family.momo.com.family.album.DebouncedClickListener;

//关闭对话框点击
class DismissDialogClick extends DebouncedClickListener {
    final MapFragment owner;
    DismissDialogClick(MapFragment thiz){
        owner = thiz;
    }
    @Override
    protected void onDebouncedClick(View v) {
        owner.pathPopup.dismiss();
    }
}
