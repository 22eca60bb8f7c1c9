// Stand-in for the AMap SDK's com.amap.api.maps.model.MyLocationStyle: how the map would show the
// device's own place (type, interval, shown or not); the stand-in map keeps it and draws nothing.
package com.amap.api.maps.model;

public class MyLocationStyle {
    private long interval = 1000L;
    private boolean showMyLocation = true;
    private int myLocationType;

    public MyLocationStyle interval(long interval) {
        this.interval = interval;
        return this;
    }

    public MyLocationStyle showMyLocation(boolean show) {
        this.showMyLocation = show;
        return this;
    }

    public MyLocationStyle myLocationType(int type) {
        this.myLocationType = type;
        return this;
    }
}
