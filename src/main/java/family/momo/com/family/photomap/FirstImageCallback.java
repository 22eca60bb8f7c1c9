package family.momo.com.family.photomap;

import com.squareup.picasso.Callback;

class FirstImageCallback implements Callback {
    final MapFragment.LocationAdapter this$1;

    FirstImageCallback(MapFragment.LocationAdapter this$1) {
        this.this$1 = this$1;
    }

    /**
     * Picasso callback; success and failure are both ignored.
     */
    @Override
    public void onSuccess() {
    }

    @Override
    public void onError(Exception ex) {
    }
}
