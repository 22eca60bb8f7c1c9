/*
 * Picasso load callback that, on success, writes the point's position, a bottom-centre anchor and
 * a snapshot of the view as icon into the cluster's shared marker options, adding no marker
 * itself; a failed load changes nothing.
 */
package family.momo.com.family.map;

import android.view.View;

import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.squareup.picasso.Callback;

class ClusterItemIconCallback implements Callback {
	final MarkerCluster cluster;
	final PathPoint item;
	final View view;

	ClusterItemIconCallback(MarkerCluster cluster, PathPoint item, View view) {
		this.cluster = cluster;
		this.item = item;
		this.view = view;
	}

	@Override
	public void onSuccess() {
		this.cluster.options.position(this.item.getLatLng()).anchor(0.5F, 1.0F).icon(BitmapDescriptorFactory.fromView(this.view));
	}

	@Override
	public void onError(Exception e) {
	}
}
