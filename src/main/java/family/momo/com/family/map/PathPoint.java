/*
 * Holds one point of a path: its LatLng, a time, an address, a remark, a name, and order and index
 * numbers. All fields are written and read through plain accessors with no checks.
 */
package family.momo.com.family.map;

import com.amap.api.maps.model.LatLng;

public class PathPoint {
    private Integer order;
    private Integer index;
    private long time;
    private String address;
    private String remark;
    private String name;
    private LatLng latLng;

    public String getName() {
        return name;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public void setName(String name) {
        this.name = name;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRemark() {
        return remark;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * order is stored as an Integer but returned as int. Calling this before setOrder unboxes null
     * and throws NullPointerException, whereas getIndex returns its Integer as is and may be null.
     */
    public int getOrder() {
        return order;
    }

    public long getTime() {
        return time;
    }

    public String getAddress() {
        return address;
    }

    public Integer getIndex() {
        return index;
    }
}
