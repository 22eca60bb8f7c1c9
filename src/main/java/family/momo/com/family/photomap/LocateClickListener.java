/*
 * When a cover is selected, a debounced click opens the path popup with the name and phone of the
 * record at the static selectedIndex; otherwise the click is passed on to the multi-path button.
 */
package family.momo.com.family.photomap;

import android.view.View;

import family.momo.com.family.album.DebouncedClickListener;
import family.momo.com.family.map.LocationRecord;

class LocateClickListener extends DebouncedClickListener {
    final MapFragment owner;

    LocateClickListener(MapFragment owner) {
        this.owner = owner;
    }

    @Override
    protected void onDebouncedClick(View view) {
        if (this.owner.selectedCover != null) {
            this.owner.showPathPopup(((LocationRecord) this.owner.locations.get(MapFragment.selectedIndex)).name, ((LocationRecord) this.owner.locations.get(MapFragment.selectedIndex)).phone);
        } else {
            this.owner.multButton.performClick();
        }
    }
}
