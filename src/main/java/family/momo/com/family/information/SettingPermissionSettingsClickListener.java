/*
 * Positive button of the auto-start dialog: it opens the auto-start settings page whose intent
 * SettingsUtil builds.
 */
package family.momo.com.family.information;

import android.content.Context;
import android.view.View;

import family.momo.com.family.album.DebouncedClickListener;
import family.momo.com.family.util.SettingsUtil;

/**
 * 设置权限设置点击监听器
 */
class SettingPermissionSettingsClickListener extends DebouncedClickListener {
    SettingPermissionSettingsClickListener(SettingAutoStartDialogClickListener owner) {
        this.owner = owner;
    }
    final SettingAutoStartDialogClickListener owner;
    @Override
    protected void onDebouncedClick(View v) {
        // The settings activity is reached through the owning dialog listener's field, and it is
        // passed as a Context to build the intent.
        owner.activity.startActivity(SettingsUtil.getAutoStartSettingsIntent((Context) owner.activity));
    }
}
