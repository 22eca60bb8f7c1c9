// Stand-in for the AMap SDK's com.amap.api.maps.model.LatLng: a point in degrees (latitude kept in
// -90..90, longitude wrapped into -180..180), equal to another point with the same coordinates.
package com.amap.api.maps.model;

public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = Math.max(-90D, Math.min(90D, latitude));
        double lng = longitude;
        if (lng < -180D || lng > 180D) {
            lng = ((lng + 180D) % 360D + 360D) % 360D - 180D;
        }
        this.longitude = lng;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof LatLng)) return false;
        LatLng other = (LatLng) o;
        return Double.compare(latitude, other.latitude) == 0 && Double.compare(longitude, other.longitude) == 0;
    }

    @Override
    public int hashCode() {
        return Double.valueOf(latitude).hashCode() * 31 + Double.valueOf(longitude).hashCode();
    }

    @Override
    public String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }
}
