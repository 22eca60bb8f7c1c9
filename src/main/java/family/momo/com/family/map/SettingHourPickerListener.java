/*
 * Writes the hour picked in an EasyPickerView into Setting's static fields: the primary picker
 * sets startHour, the other sets endHour. Selecting and scrolling both parse the option at that
 * position, so options must hold numeric strings; anything else throws NumberFormatException.
 */
package family.momo.com.family.map;

import java.util.ArrayList;

class SettingHourPickerListener implements EasyPickerView.OnScrollChangedListener {
    final Setting setting;
    final boolean isPrimary;
    final ArrayList options;

    SettingHourPickerListener(Setting setting, boolean isPrimary, ArrayList options) {
        this.setting = setting;
        this.isPrimary = isPrimary;
        this.options = options;
    }

    @Override
    public void onItemSelected(int position) {
        if (isPrimary) Setting.startHour = Integer.parseInt((String) options.get(position));
        else Setting.endHour = Integer.parseInt((String) options.get(position));
    }

    @Override
    public void onItemChanged(int position) {
        if (isPrimary) Setting.startHour = Integer.parseInt((String) options.get(position));
        else Setting.endHour = Integer.parseInt((String) options.get(position));
    }
}
