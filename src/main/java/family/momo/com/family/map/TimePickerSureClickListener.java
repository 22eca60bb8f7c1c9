/*
 * Confirm button for MultPath's time popup: after debouncing, it closes the popup and then has the
 * path refresh its time labels.
 */
package family.momo.com.family.map;

import android.view.View;
import android.widget.PopupWindow;

import family.momo.com.family.album.DebouncedClickListener;

class TimePickerSureClickListener extends DebouncedClickListener {
	final MultPath path;
	final PopupWindow window;

	TimePickerSureClickListener(MultPath path, PopupWindow window) {
		this.path = path;
		this.window = window;
	}

	@Override
	protected void onDebouncedClick(View view) {
		this.window.dismiss();
		this.path.refreshTimeLabels();
	}
}
