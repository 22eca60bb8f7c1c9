// Stand-in for the AMap location SDK's com.amap.api.fence.GeoFenceListener: told when the fences
// asked for are made (error code 0) or refused.
package com.amap.api.fence;

import java.util.List;

public interface GeoFenceListener {
    void onGeoFenceCreateFinished(List<GeoFence> fences, int errorCode, String customId);
}
