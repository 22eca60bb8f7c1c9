package family.momo.com.family.photomap;

import com.squareup.picasso.Callback;

class FourthImageCallback implements Callback {
    final MapFragment.LocationAdapter this$1;

    FourthImageCallback(MapFragment.LocationAdapter this$1) {
        this.this$1 = this$1;
    }

    /**
     * Picasso callback; success and failure both leave everything unchanged.
     */
    @Override
    public void onSuccess() {
    }

    @Override
    public void onError(Exception ex) {
    }
}
