// Stand-in for the AMap location SDK's com.amap.api.fence.GeoFence: a round fence (id, the app's
// own id, centre, radius in metres) that travels in the broadcast GeoFenceClient sends.
package com.amap.api.fence;

import android.os.Parcel;
import android.os.Parcelable;

public class GeoFence implements Parcelable {
    final String fenceId;
    final String customId;
    final double latitude;
    final double longitude;
    final float radius;
    // Where the device stands towards the fence: null until the first fix, then in or out.
    Boolean inside;
    // Counts the entries, so a stay check from an earlier entry does nothing.
    int entries;

    GeoFence(String fenceId, String customId, double latitude, double longitude, float radius) {
        this.fenceId = fenceId;
        this.customId = customId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(fenceId);
        out.writeString(customId);
        out.writeDouble(latitude);
        out.writeDouble(longitude);
        out.writeFloat(radius);
    }

    public static final Creator<GeoFence> CREATOR = new Creator<GeoFence>() {
        @Override
        public GeoFence createFromParcel(Parcel in) {
            return new GeoFence(in.readString(), in.readString(), in.readDouble(), in.readDouble(), in.readFloat());
        }

        @Override
        public GeoFence[] newArray(int size) {
            return new GeoFence[size];
        }
    };
}
