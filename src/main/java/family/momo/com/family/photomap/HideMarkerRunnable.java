/*
 * Hides the location info text with GONE, which also frees its layout space, unlike the INVISIBLE
 * used by MapTouchHider.
 */
package family.momo.com.family.photomap;

import android.view.View;

//隐藏位置信息
class HideMarkerRunnable implements Runnable{
    final MapFragment owner;
    HideMarkerRunnable(MapFragment fragment){
        owner = fragment;
    }
    @Override
    public void run() {
        owner.locationInfoText.setVisibility(View.GONE);
    }
}
