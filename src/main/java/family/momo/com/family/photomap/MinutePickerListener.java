/*
 * Writes the minute picked on a wheel into MapFragment's static start or end minute, then has the
 * owner refresh its time texts. onItemSelected and onItemChanged run the same steps, and the
 * second callback's argument is used as a list position exactly like the first.
 */
package family.momo.com.family.photomap;

import family.momo.com.family.map.EasyPickerView;

import java.util.ArrayList;

/**
 * Minute wheel listener; start decides whether the chosen item sets the start minute or the
 * end minute.
 */
class MinutePickerListener implements EasyPickerView.OnScrollChangedListener {
    final ArrayList minuteItem;
    final MapFragment owner;
    final boolean start;

    MinutePickerListener(MapFragment owner, boolean start, ArrayList minuteItem) {
        this.owner = owner;
        this.start = start;
        this.minuteItem = minuteItem;
    }

    @Override
    public void onItemSelected(int position) {
        if (this.start) {
            // Each item is parsed as a decimal string, so every entry must be a numeric String or
            // parseInt throws.
            MapFragment.startMinute = Integer.parseInt((String) this.minuteItem.get(position));
        } else {
            MapFragment.endMinute = Integer.parseInt((String) this.minuteItem.get(position));
        }
        this.owner.updateTimeTexts();
    }

    @Override
    public void onItemChanged(int positionOffset) {
        if (this.start) {
            MapFragment.startMinute = Integer.parseInt((String) this.minuteItem.get(positionOffset));
        } else {
            MapFragment.endMinute = Integer.parseInt((String) this.minuteItem.get(positionOffset));
        }
        this.owner.updateTimeTexts();
    }
}
