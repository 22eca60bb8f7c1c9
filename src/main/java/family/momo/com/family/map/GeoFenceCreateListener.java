/*
 * Logs whether geofence creation succeeded, treating error code 0 as success.
 * LocationBinder.reportLocation registers it, and the fence list and custom id are left unused.
 */
package family.momo.com.family.map;

import android.util.Log;

import com.amap.api.fence.GeoFence;
import com.amap.api.fence.GeoFenceListener;

import java.util.List;

// 用于汇报地理围栏创建情况
class GeoFenceCreateListener implements GeoFenceListener {

    final LocationBinder owner;

    GeoFenceCreateListener(LocationBinder o){
        owner = o;
    }

    @Override
    public void onGeoFenceCreateFinished(List<GeoFence> fences, int errorCode,
                                         String customId) {
        Log.e("momo", errorCode==0?"LocationService: onGeoFenceCreateFinished: 添加围栏成功!!":
                        "LocationService: onGeoFenceCreateFinished: 添加围栏失败!!");
    }
}
