/*
 * Picasso load callback for the location adapter; its success and error handlers both do nothing,
 * so load results are ignored.
 */
package family.momo.com.family.photomap;

import com.squareup.picasso.Callback;

class FourthImageCallback implements Callback {
    final MapFragment.LocationAdapter owner;

    FourthImageCallback(MapFragment.LocationAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onError(Exception ex) {
    }
}
