package family.momo.com.family.util;

import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;
import android.os.Process;
import android.provider.Settings;

/**
 * The system settings that let the app locate in the background, and the screens to change them.
 */
public class SettingsUtil {

    /** Whether the system lets the app use precise location (its app-ops setting). */
    public static boolean isLocationAllowed(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        return appOps == null || appOps.checkOpNoThrow(AppOpsManager.OPSTR_FINE_LOCATION,
                Process.myUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    /** Whether the app is exempt from battery optimisation, so it may run in the background. */
    public static boolean isIgnoringBatteryOptimizations(Context context) {
        PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return power != null && power.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    /** The system screen of this app's settings. */
    public static Intent getSettingsIntent(Context context) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
    }

    /** The phone maker's auto-start screen where the phone has one, else the app's settings. */
    public static Intent getAutoStartSettingsIntent(Context context) {
        ComponentName[] screens = {
                new ComponentName("com.miui.securitycenter",
                        "com.miui.permcenter.autostart.AutoStartManagementActivity"),
                new ComponentName("com.huawei.systemmanager",
                        "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"),
                new ComponentName("com.coloros.safecenter",
                        "com.coloros.safecenter.permission.startup.StartupAppListActivity"),
                new ComponentName("com.vivo.permissionmanager",
                        "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"),
        };
        for (ComponentName screen : screens) {
            Intent intent = new Intent().setComponent(screen);
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                return intent;
            }
        }
        return getSettingsIntent(context);
    }
}
