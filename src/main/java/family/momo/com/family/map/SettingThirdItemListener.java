/*
 * Turns on the success toast flag, then selects easy type 2 in Setting, on a debounced click.
 */
package family.momo.com.family.map;

import android.view.View;

import family.momo.com.family.album.DebouncedClickListener;

class SettingThirdItemListener extends DebouncedClickListener {
    final Setting setting;
    SettingThirdItemListener(Setting setting)
    {
        super();
        this.setting = setting;
    }
    @Override
    protected void onDebouncedClick(View v) {
        setting.showSuccessToast = true;
        setting.selectEasyType(2);
    }
}
