/*
 * Shows a dialog that guides the user to turn on auto-start for the app. Its positive button opens
 * the auto-start settings page, and its negative button only closes the dialog.
 */
package family.momo.com.family.information;

import android.graphics.Color;
import android.view.View;

import family.momo.com.family.DefinedViews.Dialog_self;
import family.momo.com.family.album.DebouncedClickListener;

/**
 * 设置自动开始对话框点击监听器
 */
class SettingAutoStartDialogClickListener extends DebouncedClickListener {
    SettingAutoStartDialogClickListener(Infomation_setting activity) {
        this.activity = activity;
    }
    final Infomation_setting activity;
    @Override
    protected void onDebouncedClick(View v) {
        // A new dialog is built on every tap, and the completion listener is given this same
        // instance so that it can dismiss it.
        Dialog_self dsf = new Dialog_self(activity);
        dsf.setOpListener("去设置", new SettingPermissionSettingsClickListener(this));
        dsf.setNeListener("设置完成", new SettingCompleteClickListener(this, dsf));
        dsf.setMsg("请在【自启动管理】中将 小圈圈 对应的开关打开。软件无法得知您是否开启");
        dsf.setColor_ok(Color.parseColor("#27BEA7"));
        dsf.setColor_cancle(Color.parseColor("#000000"));
        dsf.show();
    }
}
