/*
 * Requests fine location permission from the settings screen, but only while it has not yet been
 * granted.
 */
package family.momo.com.family.information;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

import family.momo.com.family.album.DebouncedClickListener;

/**
 * 设置位置权限点击监听器
 */
class SettingLocationPermissionClickListener extends DebouncedClickListener {
    SettingLocationPermissionClickListener(Infomation_setting activity) {
        this.activity = activity;
    }
    final Infomation_setting activity;
    @Override
    protected void onDebouncedClick(View v) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // The answer arrives in the activity's onRequestPermissionsResult with request code
            // 0x112; when the permission is already granted, a tap does nothing.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0x112);
        }
    }
}
