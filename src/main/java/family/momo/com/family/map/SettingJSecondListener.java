/*
 * Turns on the success toast flag, then selects marker type 1 in Setting, on a debounced click.
 */
package family.momo.com.family.map;

import android.view.View;

import family.momo.com.family.album.DebouncedClickListener;

class SettingJSecondListener extends DebouncedClickListener {
    final Setting setting;
    SettingJSecondListener(Setting setting)
    {
        super();
        this.setting = setting;
    }
    @Override
    protected void onDebouncedClick(View v) {
        setting.showSuccessToast = true;
        setting.selectMarkerType(1);
    }
}
