/*
 * Turns on the success toast flag, then selects easy type 1 in Setting, on a debounced click.
 */
package family.momo.com.family.map;

import android.view.View;

import family.momo.com.family.album.DebouncedClickListener;

class SettingSecondItemListener extends DebouncedClickListener {

    final Setting setting;

    SettingSecondItemListener(Setting setting)
    {
        super();
        this.setting = setting;
    }
    @Override
    protected void onDebouncedClick(View v) {
        setting.showSuccessToast = true;
        setting.selectEasyType(1);
    }
}
