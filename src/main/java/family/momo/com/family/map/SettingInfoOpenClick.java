/*
 * A click starts Infomation_setting with an explicit intent that has no extras. Setting is not
 * finished here, so it stays in the back stack beneath the new activity.
 */
package family.momo.com.family.map;

import android.content.Intent;
import android.view.View;

import family.momo.com.family.album.DebouncedClickListener;
import family.momo.com.family.information.Infomation_setting;

class SettingInfoOpenClick extends DebouncedClickListener {
    final Setting setting;

    SettingInfoOpenClick(Setting setting) {
        this.setting = setting;
    }

    @Override
    protected void onDebouncedClick(View v) {
        Intent intent = new Intent(setting, Infomation_setting.class);
        setting.startActivity(intent);
    }
}
