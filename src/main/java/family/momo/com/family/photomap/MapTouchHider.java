/*
 * Hides the location info text on any touch of the map. It uses INVISIBLE, so the view keeps its
 * layout space; HideMarkerRunnable uses GONE instead.
 */
package family.momo.com.family.photomap;

import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.AMap;

//触碰地图时隐藏位置信息
class MapTouchHider implements AMap.OnMapTouchListener {
    final MapFragment owner;
    MapTouchHider(MapFragment fragment){
        owner = fragment;
    }
    @Override
    public void onTouch(MotionEvent motionEvent) {
        owner.locationInfoText.setVisibility(View.INVISIBLE);
    }
}
