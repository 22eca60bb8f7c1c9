/*
 * Implements the AIDL ILocationService stub by writing caller values straight into fields of the
 * owning LocationService: the quiet time range, server key, interval and excludeCircles.
 * reportLocation also adds a circular geofence of radius 10 around a point through one lazily
 * created GeoFenceClient, optionally clearing earlier fences and LocationService.items first.
 * setTimeLimit calls the service's onStartCommand again with its stored intent after saving the
 * interval.
 */
package family.momo.com.family.map;

import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import com.amap.api.fence.GeoFenceClient;
import com.amap.api.location.DPoint;

import family.momo.com.family.APPAplication;
import family.momo.com.family.aidl.ILocationService;

// 通过 AIDL 设置 LocationService 的参数
class LocationBinder extends ILocationService.Stub {

    final LocationService service;

    // One fence client is kept for all reports so earlier fences can be removed later.
    private GeoFenceClient fenceClient;

    LocationBinder(LocationService s){
        service = s;
    }

    @Override
    public void setTimeRange(int s_h, int s_m, int e_h, int e_m) {
        service.quietStartHour = s_h;
        service.quietStartMinute = s_m;
        service.quietEndHour = e_h;
        service.quietEndMinute = e_m;
    }

    @Override
    public void reportLocation(String token, double latitude, double longitude, String customId, int reportType,
                               int reset) {
        service.serverKey = token;
        GeoFenceClient fenceClient = getFenceClient();
        // A reset of 0 starts over by clearing items and fences. Any other value keeps them and
        // adds another fence.
        if(reset == 0) {
            LocationService.items.clear();
            fenceClient.removeGeoFence();
        }
        fenceClient.setActivateAction(7); // 7 表示 1 2 4 三种状态都可
        DPoint tmp = new DPoint();
        tmp.setLatitude(latitude);
        tmp.setLongitude(longitude);
        fenceClient.addGeoFence(tmp, 10, customId);
        // A new listener is set on each call, after the fence has been added.
        fenceClient.setGeoFenceListener(new GeoFenceCreateListener(this));
        fenceClient.createPendingIntent("com.location.apis.geofencedemo.broadcast");
    }

    /**
     * Synchronized because binder calls can arrive on several binder threads at once. Without it,
     * two clients could be created.
     */
    private synchronized GeoFenceClient getFenceClient() {
        if (fenceClient == null) {
            fenceClient = new GeoFenceClient(APPAplication.getAppContext());
        }
        return fenceClient;
    }

    @Override
    public void setTimeLimit(String str, long millis) {
        service.serverKey = str;
        service.interval = millis;
        Log.e("momo", "LocationService: my_StartCommand: i was called");
        // Passes flags 0 and startId 0 along with the intent the service stored.
        service.onStartCommand(service.serviceIntent, 0, 0);
    }

    @Override
    public void setUserId(String str) {
        service.excludeCircles = str;
    }

    /**
     * Logs a runtime exception from dispatch and rethrows it, so the failure still propagates.
     */
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                                    throws RemoteException {
        try{
            return super.onTransact(code, data, reply, flags);

        }catch(RuntimeException e){
            Log.w("momo", "LocationService: onTransact: Unexpected remote exception", e);
            throw e;
        }
    }
}
