/*
 * Opens the settings guide with the device shaped as the guide would find it: offline, fine
 * location ignored, and a battery-optimisation intent that resolves. It checks that the network,
 * location and battery rows each start the matching system settings intent. The auto-start row
 * starts SettingsUtil's intent after a confirm. The location permission row asks for the
 * permission and hides once the permission is granted. open drains earlier started activities, so
 * each check sees only the intent its own tap started.
 */
package family.momo.com.family.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;

import family.momo.com.family.MainActivity;
import family.momo.com.family.R;
import family.momo.com.family.util.SettingsUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** Job 7: each row of the settings guide opens what sets it. */
public class SettingsJobTest extends InformationTest {

    @Test
    public void eachGuideRowOpens() throws Exception {
        MainActivity main = signIn("13800000071", "王二", "家");
        // the device as the guide finds it: offline, location and battery not yet allowed
        shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The fine-location app op is set to ignored for this app's uid and package.
        shadowOf((AppOpsManager) context().getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_FINE_LOCATION, android.os.Process.myUid(), context().getPackageName(),
                AppOpsManager.MODE_IGNORED);
        Intent battery = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                android.net.Uri.parse("package:" + context().getPackageName()));
        // The battery intent is made to resolve in the shadow package manager, to a settings
        // activity.
        ResolveInfo settingsApp = new ResolveInfo();
        settingsApp.activityInfo = new ActivityInfo();
        settingsApp.activityInfo.packageName = "com.android.settings";
        settingsApp.activityInfo.name = "Settings";
        shadowOf(context().getPackageManager()).addResolveInfoForIntent(battery, settingsApp);

        main.findViewById(R.id.infomation_layout_setting).performClick();
        Infomation_setting setting = start(Infomation_setting.class, nextStarted(Infomation_setting.class));

        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, open(setting, R.id.infomation_setting_layout_net).getAction());
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, open(setting, R.id.infomation_setting_layout_loca).getAction());
        Intent asked = open(setting, R.id.infomation_setting_layout_batt);
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, asked.getAction());
        assertEquals("package:" + context().getPackageName(), asked.getDataString());

        // The auto-start row asks for confirmation first. The intent it starts is compared with
        // filterEquals, which compares action, data, type, class and categories but not extras.
        setting.findViewById(R.id.infomation_setting_layout_auto).performClick();
        confirm();
        assertTrue(SettingsUtil.getAutoStartSettingsIntent(setting).filterEquals(shadowOf(setting).getNextStartedActivity()));

        View location = setting.findViewById(R.id.infomation_setting_layout_posi);
        assertEquals(View.VISIBLE, location.getVisibility());
        location.performClick();
        // Tapping the visible location row asks for a permission; its request code is checked
        // next.
        ShadowActivity.PermissionsRequest request = shadowOf(setting).getLastRequestedPermission();
        assertEquals(0x112, request.requestCode);
        // The permission is granted first and the result is then delivered by hand, as the system
        // would deliver it.
        shadowOf(setting.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        setting.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Two seconds of main-looper time pass so that delayed work after the grant runs before
        // the row is checked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(View.GONE, location.getVisibility());
    }

    /** Taps a row and returns what it started. */
    static Intent open(Infomation_setting setting, int row) {
        // Only a visible row is tapped.
        assertEquals(View.VISIBLE, setting.findViewById(row).getVisibility());
        // Empties the queue of activities started earlier; the loop body is empty on purpose.
        while (shadowOf(setting).getNextStartedActivity() != null) {
            // what the screens before started
        }
        setting.findViewById(row).performClick();
        // Null here means the tap started nothing, which fails the test.
        Intent started = shadowOf(setting).getNextStartedActivity();
        assertNotNull(started);
        return started;
    }
}
