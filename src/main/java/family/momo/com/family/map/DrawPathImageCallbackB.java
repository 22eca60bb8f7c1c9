/*
 * Picasso image-load callback tied to a DrawPath LocationAdapter. onSuccess and onError have empty
 * bodies, so neither outcome changes any state.
 */
package family.momo.com.family.map;

import com.squareup.picasso.Callback;

class DrawPathImageCallbackB implements Callback {
    final DrawPath.LocationAdapter callback;

    DrawPathImageCallbackB(DrawPath.LocationAdapter callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onError(Exception e) {

    }
}
