/*
 * Writes the minute picked in an EasyPickerView into Setting's static fields: the primary picker
 * sets startMinute, the other sets endMinute. Selecting and scrolling both parse the option at
 * that position, so options must hold numeric strings; anything else throws NumberFormatException.
 */
package family.momo.com.family.map;

import java.util.ArrayList;

class SettingMinutePickerListener implements EasyPickerView.OnScrollChangedListener {
    final Setting setting;
    final boolean isPrimary;
    final ArrayList options;

    SettingMinutePickerListener(Setting setting, boolean isPrimary, ArrayList options) {
        this.setting = setting;
        this.isPrimary = isPrimary;
        this.options = options;
    }

    @Override
    public void onItemSelected(int position) {
        if (isPrimary) Setting.startMinute = Integer.parseInt((String) options.get(position));
        else Setting.endMinute = Integer.parseInt((String) options.get(position));
    }

    @Override
    public void onItemChanged(int position) {
        if (isPrimary) Setting.startMinute = Integer.parseInt((String) options.get(position));
        else Setting.endMinute = Integer.parseInt((String) options.get(position));
    }
}
