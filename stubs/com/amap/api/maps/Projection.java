// Stand-in for the AMap SDK's com.amap.api.maps.Projection: turns map points into screen pixels of
// the MapView and back, in Web Mercator around the camera's target (256 px world at zoom 0, north
// up).
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class Projection {
    private final double worldSize;
    private final double centerX;
    private final double centerY;
    private final int width;
    private final int height;

    /**
     * Only the camera's zoom and target are read; tilt and bearing are ignored. So on a rotated or
     * tilted camera this stub gives other pixels than the AMap SDK's projection, which follows
     * them.
     */
    Projection(CameraPosition camera, int width, int height) {
        this.worldSize = worldSize(camera.zoom);
        this.centerX = x(camera.target.longitude, worldSize);
        this.centerY = y(camera.target.latitude, worldSize);
        this.width = width;
        this.height = height;
    }

    public Point toScreenLocation(LatLng latLng) {
        return new Point((int) Math.round(x(latLng.longitude, worldSize) - centerX + width / 2D),
                (int) Math.round(y(latLng.latitude, worldSize) - centerY + height / 2D));
    }

    public LatLng fromScreenLocation(Point point) {
        return new LatLng(latitude(point.y - height / 2D + centerY, worldSize),
                longitude(point.x - width / 2D + centerX, worldSize));
    }

    static double worldSize(float zoom) {
        return 256D * Math.pow(2D, zoom);
    }

    static double x(double longitude, double worldSize) {
        return (longitude + 180D) / 360D * worldSize;
    }

    static double y(double latitude, double worldSize) {
        double sin = Math.max(-0.9999D, Math.min(0.9999D, Math.sin(Math.toRadians(latitude))));
        return (0.5D - Math.log((1D + sin) / (1D - sin)) / (4D * Math.PI)) * worldSize;
    }

    static double longitude(double x, double worldSize) {
        return x / worldSize * 360D - 180D;
    }

    static double latitude(double y, double worldSize) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1D - 2D * y / worldSize))));
    }
}
