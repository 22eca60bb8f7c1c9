/*
 * Rebuilds the photo clusters on the path map when a camera move finishes, but only when DrawPath
 * counts no running path threads; in-progress camera changes are ignored.
 */
package family.momo.com.family.map;

import android.util.Log;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.CameraPosition;

class CameraRedrawListener implements AMap.OnCameraChangeListener {
    final DrawPath drawPath;

    CameraRedrawListener(DrawPath drawpath)
    {
        super();
        drawPath = drawpath;
    }

    @Override
    public void onCameraChange(CameraPosition cameraposition)
    {
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraposition)
    {
        // While any counted thread is still running, the rebuild is skipped rather than deferred,
        // so this camera move causes no refresh.
        if(drawPath.runningThreads.get() == 0){
            Log.e("momo", "DrawPath: onCameraChangeFinish: 线程全部停止后的重设随拍聚合");
            drawPath.refreshClusters(cameraposition);
        }
    }
}
