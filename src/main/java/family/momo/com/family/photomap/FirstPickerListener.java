package family.momo.com.family.photomap;

import family.momo.com.family.map.EasyPickerView;

import java.util.ArrayList;

/**
 * Hour wheel listener; val$start decides whether the chosen item sets the start hour or the end
 * hour.
 */
class FirstPickerListener implements EasyPickerView.OnScrollChangedListener {
    final ArrayList val$hourItem;
    final MapFragment this$0;
    final boolean val$start;

    FirstPickerListener(MapFragment instance_p, boolean val_p, ArrayList arrayList_p) {
        this.this$0 = instance_p;
        this.val$start = val_p;
        this.val$hourItem = arrayList_p;
    }

    @Override
    public void onItemSelected(int position_p) {
        // Items must be numeric strings; Integer.parseInt throws NumberFormatException otherwise.
        // Both callbacks do the same, so mid-scroll changes also update the text.
        if (this.val$start) {
            MapFragment.startHour = Integer.parseInt((String) this.val$hourItem.get(position_p));
        } else {
            MapFragment.endHour = Integer.parseInt((String) this.val$hourItem.get(position_p));
        }
        this.this$0.updateTimeTexts();
    }

    @Override
    public void onItemChanged(int position_p) {
        if (this.val$start) {
            MapFragment.startHour = Integer.parseInt((String) this.val$hourItem.get(position_p));
        } else {
            MapFragment.endHour = Integer.parseInt((String) this.val$hourItem.get(position_p));
        }
        this.this$0.updateTimeTexts();
    }
}
