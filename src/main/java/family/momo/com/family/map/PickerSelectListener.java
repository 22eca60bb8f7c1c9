/*
 * Scroll listener for a minute picker that parses the string at the chosen list position and
 * stores it in MultPath's static start or end minute, chosen by isStartTime. Selection and change
 * are handled the same way, so the field follows the picker while it scrolls, and a non-numeric
 * entry would throw NumberFormatException.
 */
package family.momo.com.family.map;

import java.util.ArrayList;

class PickerSelectListener implements EasyPickerView.OnScrollChangedListener {
	final MultPath path;
	final boolean isStartTime;
	final ArrayList valueList;

	PickerSelectListener(MultPath path, boolean isStartTime, ArrayList valueList) {
		this.path = path;
		this.isStartTime = isStartTime;
		this.valueList = valueList;
	}

	@Override
	public void onItemSelected(int position) {
		if (this.isStartTime)
			MultPath.startMinute = Integer.parseInt((String) this.valueList.get(position));
		else
			MultPath.endMinute = Integer.parseInt((String) this.valueList.get(position));
	}

	@Override
	public void onItemChanged(int position) {
		if (this.isStartTime)
			MultPath.startMinute = Integer.parseInt((String) this.valueList.get(position));
		else
			MultPath.endMinute = Integer.parseInt((String) this.valueList.get(position));
	}
}
