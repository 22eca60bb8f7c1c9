/*
 * Asks the system to exempt the app from battery optimizations; when the app is already exempt, a
 * tap does nothing.
 */
package family.momo.com.family.information;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import family.momo.com.family.album.DebouncedClickListener;
import family.momo.com.family.util.SettingsUtil;

/**
 * 设置电池优化点击监听器
 */
class SettingBatteryOptimizationClickListener extends DebouncedClickListener {
    SettingBatteryOptimizationClickListener(Infomation_setting activity) {
        this.activity = activity;
    }
    final Infomation_setting activity;
    @Override
    protected void onDebouncedClick(View v) {
        if (!SettingsUtil.isIgnoringBatteryOptimizations(activity)) {
            Intent batteryIntent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            batteryIntent.setData(Uri.parse("package:" + activity.getPackageName()));
            // resolveActivity returns null when no activity on the device handles this request,
            // and starting it anyway would throw ActivityNotFoundException, so a failure toast is
            // shown instead.
            if (batteryIntent.resolveActivity(activity.getPackageManager()) != null) {
                // The outcome comes back to the settings activity's onActivityResult with request
                // code 0x111.
                activity.startActivityForResult(batteryIntent, 0x111);
            } else {
                Toast.makeText(activity, "打开失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
