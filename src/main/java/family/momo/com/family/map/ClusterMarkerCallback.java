/*
 * Runs once a cluster's map marker has been built. It tags the marker with the item count and the
 * photo list, then records it in DrawPath's marker list with the time of the cluster's centre
 * item.
 */
package family.momo.com.family.map;

import com.amap.api.maps.model.Marker;

import java.util.ArrayList;

class ClusterMarkerCallback implements MarkerCluster.MarkerCallback {
    final DrawPath drawPath;
    final int count;
    final MarkerCluster cluster;
    final ArrayList clusterMarkers;

    ClusterMarkerCallback(DrawPath drawpath, int i, ArrayList arraylist, MarkerCluster cluster)
    {
        super();
        drawPath = drawpath;
        count = i;
        clusterMarkers = arraylist;
        this.cluster = cluster;
    }

    @Override
    public void onMarkerReady(Marker marker)
    {
        PathMarker pathMarker = new PathMarker();
        marker.setTitle("setMarkerCluster: " + String.valueOf(count));
        // Storing the list as the marker object is what PathMarkerClickListener checks to tell a
        // photo cluster apart and open its photos.
        marker.setObject(clusterMarkers);
        // The recorded time comes from the cluster's first item, not from the newest one added.
        pathMarker.setTime(cluster.getMarker().getTime());
        pathMarker.setMarker(marker);
        drawPath.markers.add(pathMarker);

    }
}
