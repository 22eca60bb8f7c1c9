/*
 * Updates DrawPath.lastAngle during camera moves from the zoom difference and the map's scale per
 * pixel. The move's finish is ignored.
 */
package family.momo.com.family.map;

import android.util.Log;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.CameraPosition;

class ScaleChangeListener implements AMap.OnCameraChangeListener {
    final DrawPath drawPath;

    ScaleChangeListener(DrawPath drawpath)
    {
        super();
        drawPath = drawpath;
    }

    @Override
    public void onCameraChange(CameraPosition cameraposition)
    {
        float zoom = drawPath.aMap.getCameraPosition().zoom;
        double scalePerPixel = drawPath.aMap.getScalePerPixel();
        // The value is 2^(new zoom − current zoom) × scalePerPixel. Equal zooms give scalePerPixel
        // itself, and a new zoom one level higher gives twice that value.
        drawPath.lastAngle = Math.pow(2D, cameraposition.zoom - zoom) * scalePerPixel;
        Log.e("momo", "DrawPath: onCameraChangeFinish: screenDis" + drawPath.lastAngle);
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraposition)
    {
    }
}
