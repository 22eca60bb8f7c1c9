/*
 * Turns the hour picker's position into an hour number and stores it in MultPath's static
 * startHour or endHour, chosen by isStart. The number is parsed from the string at that index of
 * the list given by showTimePicker, so with its list "0" to "24", position 9 gives hour 9.
 */
package family.momo.com.family.map;

import java.util.ArrayList;

//时间选择
class HourPickerListener implements EasyPickerView.OnScrollChangedListener {
    private final MultPath owner;
    private final boolean isStart;
    private final ArrayList values;

    HourPickerListener(MultPath owner, boolean isStart, ArrayList values) {
        this.owner = owner;
        this.isStart = isStart;
        this.values = values;
    }

    @Override
    public void onItemSelected(int position) {
        if (isStart) {
            // Integer.parseInt throws NumberFormatException if the entry at this position is not a
            // plain integer string.
            MultPath.startHour = Integer.parseInt((String) values.get(position));
        } else {
            MultPath.endHour = Integer.parseInt((String) values.get(position));
        }
    }

    @Override
    public void onItemChanged(int position) {
        if (isStart) {
            MultPath.startHour = Integer.parseInt((String) values.get(position));
        } else {
            MultPath.endHour = Integer.parseInt((String) values.get(position));
        }
    }
}
