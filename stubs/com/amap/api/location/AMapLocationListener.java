// Stand-in for the AMap location SDK's com.amap.api.location.AMapLocationListener: receives each
// position (or failure) the location client reports.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
