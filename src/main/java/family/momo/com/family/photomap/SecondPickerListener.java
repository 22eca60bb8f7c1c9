package family.momo.com.family.photomap;

import family.momo.com.family.map.EasyPickerView;

import java.util.ArrayList;

/**
 * Minute wheel listener; val$start decides whether the chosen item sets the start minute or the
 * end minute.
 */
class SecondPickerListener implements EasyPickerView.OnScrollChangedListener {
    final ArrayList val$minuteItem;
    final MapFragment this$0;
    final boolean val$start;

    SecondPickerListener(MapFragment this$0_p, boolean val_p, ArrayList arrayList_p) {
        this.this$0 = this$0_p;
        this.val$start = val_p;
        this.val$minuteItem = arrayList_p;
    }

    @Override
    public void onItemSelected(int position_p) {
        // Items must be numeric strings; Integer.parseInt throws NumberFormatException otherwise.
        // Both callbacks do the same, so mid-scroll changes also update the text.
        if (this.val$start) {
            MapFragment.startMinute = Integer.parseInt((String) this.val$minuteItem.get(position_p));
        } else {
            MapFragment.endMinute = Integer.parseInt((String) this.val$minuteItem.get(position_p));
        }
        this.this$0.updateTimeTexts();
    }

    @Override
    public void onItemChanged(int positionOffset_p) {
        if (this.val$start) {
            MapFragment.startMinute = Integer.parseInt((String) this.val$minuteItem.get(positionOffset_p));
        } else {
            MapFragment.endMinute = Integer.parseInt((String) this.val$minuteItem.get(positionOffset_p));
        }
        this.this$0.updateTimeTexts();
    }
}
