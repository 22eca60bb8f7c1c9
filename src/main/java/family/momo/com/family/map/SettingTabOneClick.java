/*
 * A click sets showSuccessToast and then selects type 1. Setting the flag first means it is
 * already on when selectType runs.
 */
package family.momo.com.family.map;

import android.view.View;

import family.momo.com.family.album.DebouncedClickListener;

class SettingTabOneClick extends DebouncedClickListener {
    final Setting setting;

    SettingTabOneClick(Setting setting) {
        this.setting = setting;
    }

    @Override
    protected void onDebouncedClick(View v) {
        setting.showSuccessToast = true;
        setting.selectType(1);
    }
}
