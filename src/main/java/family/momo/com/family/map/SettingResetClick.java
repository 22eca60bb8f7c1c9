/*
 * A click calls Setting.finishWithSave, exactly as SettingCommitClick does, so both buttons share
 * one save-and-finish path.
 */
package family.momo.com.family.map;

import android.view.View;

import family.momo.com.family.album.DebouncedClickListener;

class SettingResetClick extends DebouncedClickListener {
    final Setting setting;

    SettingResetClick(Setting setting) {
        this.setting = setting;
    }

    @Override
    protected void onDebouncedClick(View v) {
        setting.finishWithSave();
    }

}
