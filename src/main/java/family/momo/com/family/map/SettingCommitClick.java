/*
 * A click hands off to Setting.finishWithSave, the same call SettingResetClick makes, so both
 * buttons act identically.
 */
package family.momo.com.family.map;

import android.view.View;

import family.momo.com.family.album.DebouncedClickListener;

class SettingCommitClick extends DebouncedClickListener {
    final Setting setting;

    SettingCommitClick(Setting setting) {
        this.setting = setting;
    }

    @Override
    protected void onDebouncedClick(View v) {
        setting.finishWithSave();
    }
}
