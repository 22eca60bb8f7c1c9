package family.momo.com.family.photomap;

import android.graphics.Point;
import android.util.Log;

import com.amap.api.maps.AMap;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.CameraPosition;

import family.momo.com.family.map.PathPoint;
import family.momo.com.family.util.DisplayUtil;

//监听相机移动
class CameraChangeListener implements AMap.OnCameraChangeListener {
    final MapFragment owner;
    CameraChangeListener(MapFragment thiz){
        owner = thiz;
    }
    @Override
    public void onCameraChange(CameraPosition position) {

    }

    /**
     * Markers refresh when any photo left out of the last redraw projects inside a 200 dp margin around the screen, and
     * again when the zoom differs from the last finished one.
     */
    @Override
    public void onCameraChangeFinish(CameraPosition position) {
        //移动地图完成时，监听
        Projection projection = owner.aMap.getProjection();
        // The margin lets nearby off-screen points count, e.g. a point 150 dp past the left edge
        // still triggers a refresh.
        int margin = DisplayUtil.dpToPx(owner.getContext(),200);
        //遍历整个路线集合，分别找到进入屏幕的点
        for(PathPoint pathPoint:owner.outsidePhotos){
            Point point = projection.toScreenLocation(pathPoint.getLatLng());
            if(point.x>=0-margin&&point.y>=0-margin&&point.x<= MapFragment.screenWidth +margin&&point.y<= MapFragment.screenHeight +margin){
                //一旦找到一个进入屏幕的点，就刷新marker
                Log.e("momo","MapFragment: onCameraChangeFinish: 有新的点进入屏幕，开启刷新");
                owner.refreshMarkers(position);
                // One point is enough; the loop stops after the first refresh.
                break;
            }
        }
        if(position.zoom != MapFragment.zoomLevel){
            owner.refreshMarkers(position);
        }
        // Stored after the comparison, so the next finished move compares against this zoom.
        MapFragment.zoomLevel = position.zoom;
    }
}
