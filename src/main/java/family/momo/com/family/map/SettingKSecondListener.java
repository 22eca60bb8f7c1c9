/*
 * Turns on the success toast flag, then selects trace type 1 in Setting, on a debounced click.
 */
package family.momo.com.family.map;

import android.view.View;

import family.momo.com.family.album.DebouncedClickListener;

class SettingKSecondListener extends DebouncedClickListener
{
    final Setting setting;
    SettingKSecondListener(Setting setting)
    {
        super();
        this.setting = setting;
    }
    @Override
    protected void onDebouncedClick(View v) {
        setting.showSuccessToast = true;
        setting.selectTraceType(1);
    }
}
