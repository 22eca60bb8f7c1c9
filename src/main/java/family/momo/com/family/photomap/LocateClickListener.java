package family.momo.com.family.photomap;

import android.view.View;

import family.momo.com.family.album.DebouncedClickListener;
import family.momo.com.family.map.LocationRecord;

class LocateClickListener extends DebouncedClickListener {
    final MapFragment this$0;

    LocateClickListener(MapFragment this$0) {
        this.this$0 = this$0;
    }

    /**
     * With a cover selected, shows the path popup for the record at MapFragment.selectedIndex,
     * which must be a valid index into locations. Otherwise it acts as a click on the multi-path
     * button.
     */
    @Override
    protected void onDebouncedClick(View view_p) {
        if (this.this$0.selectedCover != null) {
            this.this$0.showPathPopup(((LocationRecord) this.this$0.locations.get(MapFragment.selectedIndex)).name, ((LocationRecord) this.this$0.locations.get(MapFragment.selectedIndex)).phone);
        } else {
            this.this$0.multButton.performClick();
        }
    }
}
