package family.momo.com.family.photomap;

import com.amap.api.maps.model.Marker;

import family.momo.com.family.map.MarkerCluster;

//监听简易marker添加
class MarkerAddListener implements MarkerCluster.MarkerCallback{
    final MapFragment owner;
    final MarkerCluster cluster;
    MarkerAddListener(MapFragment fragment, MarkerCluster cluster){
        owner = fragment;
        this.cluster = cluster;
    }
    /**
     * Every cluster marker is titled, carries its cluster for MarkerClickListener and is stored in
     * easyMarkers.
     */
    @Override
    public void onMarkerReady(Marker marker) {
        marker.setTitle("MapFragment");
        marker.setObject(cluster);
        owner.easyMarkers.add(marker);
    }
}
