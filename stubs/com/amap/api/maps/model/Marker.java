// Stand-in for the AMap SDK's com.amap.api.maps.model.Marker: a marker on the map (made by
// AMap.addMarker), with its place, title, picture, object, z-index and rotation; remove and destroy
// take it off the map, setToTop puts it above the others.
package com.amap.api.maps.model;

import java.util.List;

public final class Marker {
    private final List<Marker> map;
    private volatile LatLng position;
    private String title;
    private Object object;
    private float zIndex;
    private float rotateAngle;
    private final BitmapDescriptor icon;
    private final float anchorU;
    private final float anchorV;

    /** Made by AMap.addMarker, which passes the list of markers the map shows. */
    public Marker(MarkerOptions options, List<Marker> map) {
        this.map = map;
        this.position = options.position;
        this.icon = options.icon != null || options.icons == null || options.icons.isEmpty()
                ? options.icon : options.icons.get(0);
        this.anchorU = options.anchorU;
        this.anchorV = options.anchorV;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public void setRotateAngle(float rotateAngle) {
        this.rotateAngle = rotateAngle;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public void setToTop() {
        synchronized (map) {
            if (map.remove(this)) map.add(this);
        }
    }

    public void remove() {
        map.remove(this);
    }

    public void destroy() {
        remove();
        object = null;
    }
}
