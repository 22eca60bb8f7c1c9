/*
 * Runs once a rebuilt cluster marker is ready. It tags the marker with the item count and the
 * photo list, then records it in DrawPath's marker list with the time of the cluster's centre
 * item.
 */
package family.momo.com.family.map;

import com.amap.api.maps.model.Marker;

import java.util.ArrayList;

class ResetMarkerCallback implements MarkerCluster.MarkerCallback {
    final DrawPath drawPath;
    final int count;
    final MarkerCluster markerCluster;
    final ArrayList resetMarkers;

    ResetMarkerCallback(DrawPath drawpath, int i, ArrayList arraylist, MarkerCluster cluster)
    {
        super();
        drawPath = drawpath;
        count = i;
        resetMarkers = arraylist;
        markerCluster = cluster;
    }
    @Override
    public void onMarkerReady(Marker marker)
    {

        PathMarker pathMarker = new PathMarker();
        marker.setTitle("resetEasyMarkers: " + String.valueOf(count));
        // The list object is what lets PathMarkerClickListener open the photos of this marker.
        marker.setObject(resetMarkers);
        pathMarker.setTime(markerCluster.getMarker().getTime());
        pathMarker.setMarker(marker);
        drawPath.markers.add(pathMarker);
    }
}
