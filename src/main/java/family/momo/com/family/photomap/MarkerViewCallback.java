/*
 * Places one route marker for a location row when Picasso's load into markerView completes. It
 * draws the icon from that view, sets the position from the row's latLng, and records the marker
 * in both the row and owner.markers. Both callback outcomes do the same work.
 */
package family.momo.com.family.photomap;

import android.view.View;

import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.squareup.picasso.Callback;

//marker图片回调
class MarkerViewCallback implements Callback {
    final MapFragment owner;
    final int index;
    final View markerView;
    MarkerViewCallback(MapFragment thiz, int position, View view){
        owner = thiz;
        index = position;
        markerView = view;
    }
    @Override
    public void onSuccess() {
        MarkerOptions options = new MarkerOptions();
        options.position(owner.locations.get(index).latLng);
        options.draggable(false);
        options.icon(BitmapDescriptorFactory.fromView(markerView));
        options.setFlat(false);
        Marker marker = owner.aMap.addMarker(options);
        marker.setTitle("MapFragment");
        // Stores the row index, which MarkerClickListener reads back from a clicked marker.
        marker.setObject(index);
        owner.locations.get(index).marker = marker;
        // MarkerClickListener reads the list row from the marker's object, since markers are
        // appended in callback order.
        owner.markers.add(marker);
    }

    /**
     * Even if the image fails, a marker is added from the current view so the row keeps a map pin.
     */
    @Override
    public void onError(Exception e) {
        e.printStackTrace();
        MarkerOptions options = new MarkerOptions();
        options.position(owner.locations.get(index).latLng);
        options.draggable(false);
        options.icon(BitmapDescriptorFactory.fromView(markerView));
        options.setFlat(false);
        Marker marker = owner.aMap.addMarker(options);
        marker.setTitle("MapFragment");
        marker.setObject(index);
        owner.locations.get(index).marker = marker;
        owner.markers.add(marker);
    }

}
