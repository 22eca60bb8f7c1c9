// Stand-in for the AMap location SDK's com.amap.api.location.AMapLocation: a position the location
// client reports (an android.location.Location), or a failure with its code and text (0 is
// success), with the address parts found for it.
package com.amap.api.location;

import android.location.Address;
import android.location.Location;
import android.location.LocationManager;

public class AMapLocation extends Location {
    private final int errorCode;
    private final String errorInfo;
    private String address = "";
    private String country = "";
    private String province = "";
    private String city = "";
    private String district = "";
    private String street = "";
    private String streetNum = "";
    private String aoiName = "";

    AMapLocation(Location fix) {
        super(fix);
        errorCode = 0;
        errorInfo = "success";
    }

    AMapLocation(int errorCode, String errorInfo) {
        super(LocationManager.GPS_PROVIDER);
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    void setAddress(Address found) {
        address = text(found.getMaxAddressLineIndex() >= 0 ? found.getAddressLine(0) : null);
        country = text(found.getCountryName());
        province = text(found.getAdminArea());
        city = text(found.getLocality());
        district = text(found.getSubLocality());
        street = text(found.getThoroughfare());
        streetNum = text(found.getSubThoroughfare());
        aoiName = text(found.getFeatureName());
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    /** 1 for a satellite fix, 5 for a network one. */
    public int getLocationType() {
        return LocationManager.GPS_PROVIDER.equals(getProvider()) ? 1 : 5;
    }

    /** For a satellite fix 1 (good, within 50 m) or 0 (poor); -1 when the fix is not from satellites. */
    public int getGpsAccuracyStatus() {
        if (!LocationManager.GPS_PROVIDER.equals(getProvider())) return -1;
        return hasAccuracy() && getAccuracy() <= 50F ? 1 : 0;
    }

    public String getAddress() {
        return address;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNum() {
        return streetNum;
    }

    public String getAoiName() {
        return aoiName;
    }

    /** Codes of the administrative area are not known here: always empty. */
    public String getCityCode() {
        return "";
    }

    public String getAdCode() {
        return "";
    }

    /** No indoor positioning here: always empty. */
    public String getBuildingId() {
        return "";
    }

    public String getFloor() {
        return "";
    }
}
