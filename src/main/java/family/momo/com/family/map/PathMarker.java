/*
 * Pairs a map Marker with a long time value. It is a plain holder with no logic; the marker starts
 * as null and the time as 0.
 */
package family.momo.com.family.map;

import com.amap.api.maps.model.Marker;

public class PathMarker {
    private Marker marker;
    private long time;

    public Marker getMarker() {
        return marker;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    public long getTime() {
        return time;
    }
}
