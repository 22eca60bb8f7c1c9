/*
 * Writes the hour picked on a wheel into MapFragment's static start or end hour, then has the
 * owner refresh its time texts. onItemSelected and onItemChanged run the same steps, so either
 * callback leaves the shared field and texts matching the wheel.
 */
package family.momo.com.family.photomap;

import family.momo.com.family.map.EasyPickerView;

import java.util.ArrayList;

/**
 * Hour wheel listener; start decides whether the chosen item sets the start hour or the end
 * hour.
 */
class HourPickerListener implements EasyPickerView.OnScrollChangedListener {
    final ArrayList hourItem;
    final MapFragment owner;
    final boolean start;

    HourPickerListener(MapFragment owner, boolean start, ArrayList hourItem) {
        this.owner = owner;
        this.start = start;
        this.hourItem = hourItem;
    }

    @Override
    public void onItemSelected(int position) {
        if (this.start) {
            // Each item is parsed as a decimal string, so every entry must be a numeric String or
            // parseInt throws.
            MapFragment.startHour = Integer.parseInt((String) this.hourItem.get(position));
        } else {
            MapFragment.endHour = Integer.parseInt((String) this.hourItem.get(position));
        }
        this.owner.updateTimeTexts();
    }

    @Override
    public void onItemChanged(int position) {
        if (this.start) {
            MapFragment.startHour = Integer.parseInt((String) this.hourItem.get(position));
        } else {
            MapFragment.endHour = Integer.parseInt((String) this.hourItem.get(position));
        }
        this.owner.updateTimeTexts();
    }
}
