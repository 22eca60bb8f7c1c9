/*
 * A plain holder for one person's shown location: phone, visibility, address, coordinates, time,
 * name, the map Marker drawn for it and a label set after construction.
 */
package family.momo.com.family.map;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

public class LocationRecord {
    public String phone;
    public Boolean visible;
    public String address;
    /**
     * The constructor replaces this default with whatever it receives, including null.
     */
    public LatLng latLng = new LatLng(Double.MIN_VALUE, Double.MIN_VALUE);
    public long time;
    public String name;
    public Marker marker;
    public String label;

    public LocationRecord(String phone, Boolean visible, String address, LatLng latLng, long time, String name) {
        this.phone = phone;
        this.visible = visible;
        this.address = address;
        this.latLng = latLng;
        this.time = time;
        this.name = name;
    }

    public void setLabel(String label){
        this.label = label;
    }
}
