/*
 * Stores the day picker's chosen position in MultPath's static start or end day offset, chosen by
 * isStart. Selecting and scrolling store the same value, and the index is the offset because
 * showTimePicker builds the list as yesterday, then today.
 */
package family.momo.com.family.map;

//时间选择
class DayPickerListener implements EasyPickerView.OnScrollChangedListener {
    private final MultPath owner;
    private final boolean isStart;

    DayPickerListener(MultPath owner, boolean isStart) {
        this.owner = owner;
        this.isStart = isStart;
    }

    @Override
    public void onItemSelected(int position) {
        //记录上次选中日期的偏移量，0表示昨天，1表示今天
        if (isStart) {
            MultPath.startDayOffset = position;
        } else {
            MultPath.endDayOffset = position;
        }
    }

    @Override
    public void onItemChanged(int position) {
        //记录上次选中日期的偏移量，0表示昨天，1表示今天
        if (isStart) {
            MultPath.startDayOffset = position;
        } else {
            MultPath.endDayOffset = position;
        }
    }
}
