// Stand-in for the AMap SDK's com.amap.api.maps.CameraUpdate: a camera move made by
// CameraUpdateFactory (to a point, a point and zoom, or a box with padding) that AMap applies.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdate {
    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    /** The camera after this move on a map of the given size; null when there is nowhere to go. */
    CameraPosition apply(CameraPosition camera, int width, int height) {
        if (bounds == null) {
            if (target == null) return null;
            return new CameraPosition(target, Float.isNaN(zoom) ? camera.zoom : AMap.clampZoom(zoom),
                    camera.tilt, camera.bearing);
        }
        if (bounds.southwest == null || bounds.northeast == null) return null;
        double world = Projection.worldSize(0F);
        double west = Projection.x(bounds.southwest.longitude, world);
        double east = Projection.x(bounds.northeast.longitude, world);
        double north = Projection.y(bounds.northeast.latitude, world);
        double south = Projection.y(bounds.southwest.latitude, world);
        // A padding larger than a quarter of the map is cut down so the box keeps room.
        int pad = Math.min(padding, Math.min(width, height) / 4);
        double fitX = (width - 2D * pad) / Math.max(east - west, 1e-9D);
        double fitY = (height - 2D * pad) / Math.max(south - north, 1e-9D);
        float fitZoom = (float) (Math.log(Math.min(fitX, fitY)) / Math.log(2D));
        LatLng center = new LatLng(Projection.latitude((north + south) / 2D, world),
                Projection.longitude((west + east) / 2D, world));
        return new CameraPosition(center, AMap.clampZoom(fitZoom), camera.tilt, camera.bearing);
    }
}
