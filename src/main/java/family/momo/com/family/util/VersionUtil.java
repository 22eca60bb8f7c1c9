package family.momo.com.family.util;

import android.content.Context;
import android.content.pm.PackageManager;

import family.momo.com.family.APPAplication;
import family.momo.com.family.map.MapSettingsStore;

/**
 * Compares dotted versions ("1.0.10" is newer than "1.0.9").
 */
public class VersionUtil {

    /** Whether the newest version the server names is newer than the installed app. */
    public static boolean needUpdate(String newest) {
        Context context = APPAplication.getAppContext();
        String installed = APPAplication.defaultVersion;
        try {
            installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return compare(newest, installed) > 0;
    }

    /** Whether the newest version stored from the server is newer than current. */
    public static boolean hasNewVersion(String current) {
        String newest = new MapSettingsStore(APPAplication.getAppContext()).getAppVersion()[0];
        return compare(newest, current) > 0;
    }

    /** Part by part as numbers; a missing or non-numeric part counts as 0. */
    static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(part(x, i), part(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
