package family.momo.com.family.photomap;

import com.amap.api.maps.model.Marker;

import family.momo.com.family.map.MarkerCluster;

//监听简易marker添加
class MarkerAddListener implements MarkerCluster.MarkerCallback{
    final MapFragment owner;
    MarkerAddListener(MapFragment fragment){
        owner = fragment;
    }
    /**
     * Every cluster marker is titled and stored in easyMarkers, where MarkerClickListener looks it
     * up.
     */
    @Override
    public void onMarkerReady(Marker marker) {
        marker.setTitle("MapFragment");
        owner.easyMarkers.add(marker);
    }
}
