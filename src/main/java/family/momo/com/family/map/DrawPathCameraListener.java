/*
 * Keeps DrawPath's targetZoom in step with the map camera. Mid-move changes are ignored, and only
 * when a move finishes is the zoom compared; if it differs, it is logged and stored.
 */
package family.momo.com.family.map;

import android.util.Log;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.CameraPosition;

class DrawPathCameraListener implements AMap.OnCameraChangeListener {
    final DrawPath path;

    DrawPathCameraListener(DrawPath path) {
        this.path = path;
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        if (path.targetZoom != cameraPosition.zoom) {
            Log.e("momo", "DrawPath: cameraPosition.zoom: " + cameraPosition.zoom);
            path.targetZoom = cameraPosition.zoom;
        }
    }
}
