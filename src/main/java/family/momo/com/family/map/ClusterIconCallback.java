/*
 * Picasso load callback that, once the image has loaded into the given view, snapshots that view
 * as a bitmap icon, adds a new bottom-centre-anchored marker at the cluster's current option
 * position to the map, and hands that marker to the listener. A failed load does nothing, so no
 * marker is added and the listener is not called.
 */
package family.momo.com.family.map;

import android.util.Log;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.MarkerOptions;
import com.squareup.picasso.Callback;

class ClusterIconCallback implements Callback {
	final MarkerCluster cluster;
	final int index;
	final View view;
	final boolean selected;
	final MarkerCluster.MarkerCallback listener;
	final AMap map;

	ClusterIconCallback(MarkerCluster cluster, int index, View view, boolean selected, MarkerCluster.MarkerCallback listener, AMap map) {
		this.cluster = cluster;
		this.index = index;
		this.view = view;
		this.selected = selected;
		this.listener = listener;
		this.map = map;
	}

	@Override
	public void onSuccess() {
		int i = this.index / 10;
		MarkerOptions options = new MarkerOptions();
		options.icon(BitmapDescriptorFactory.fromView(this.view)).anchor(0.5F, 1.0F);
		options.position(this.cluster.options.getPosition());
		options.anchor(0.5F, 1.0F);
		Log.e("momo", "MyMarkerCluster: onSuccess: cluster重新設置了icon屬性");
		boolean selected = this.selected;
		// The listener gets the Marker returned by addMarker, so this callback is where the caller
		// first receives the marker for this cluster.
		this.listener.onMarkerReady(this.map.addMarker(options));
	}

	@Override
	public void onError(Exception e) {
	}
}
