package family.momo.com.family.map;

import android.view.View;

/**
 * Focus change listener that refreshes the marker's search hint.
 */
class MarkerFocusListener implements View.OnFocusChangeListener {
    final Marker marker;

    MarkerFocusListener(Marker marker) {
        this.marker = marker;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Runs on both gaining and losing focus; hasFocus is not checked.
        marker.updateSearchHint();
    }
}
