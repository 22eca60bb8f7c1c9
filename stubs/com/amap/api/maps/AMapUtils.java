// Stand-in for the AMap SDK's com.amap.api.maps.AMapUtils: the great-circle distance between two
// points, in metres.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

/**
 * Haversine distance on a sphere of radius 6371008.8 m.
 */
public final class AMapUtils {
    private static final double EARTH_RADIUS = 6371008.8D;

    private AMapUtils() {
    }

    public static float calculateLineDistance(LatLng from, LatLng to) {
        double lat1 = Math.toRadians(from.latitude);
        double lat2 = Math.toRadians(to.latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(to.longitude - from.longitude);
        double h = Math.sin(dLat / 2D) * Math.sin(dLat / 2D)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2D) * Math.sin(dLng / 2D);
        return (float) (2D * EARTH_RADIUS * Math.asin(Math.min(1D, Math.sqrt(h))));
    }
}
