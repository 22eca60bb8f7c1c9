package family.momo.com.family.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import family.momo.com.family.map.LocationService;

/**
 * Starts LocationService again after a delay, so the service keeps locating while the app sleeps.
 * Each start re-arms the alarm, since it is not from MainActivity.
 */
public class AlarmScheduler {
    private static AlarmScheduler instance;

    private final Context context;
    private final AlarmManager alarmManager;
    private PendingIntent restartIntent;

    private AlarmScheduler(Context context) {
        this.context = context.getApplicationContext();
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    public static synchronized AlarmScheduler getInstance(Context context) {
        if (instance == null) {
            instance = new AlarmScheduler(context);
        }
        return instance;
    }

    /** Makes the restart intent and cancels an alarm set before. */
    public void prepare() {
        Intent intent = new Intent(context, LocationService.class);
        intent.putExtra("from", "AlarmScheduler");
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        restartIntent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? PendingIntent.getForegroundService(context, 0, intent, flags)
                : PendingIntent.getService(context, 0, intent, flags);
        alarmManager.cancel(restartIntent);
    }

    /** Starts the service once, ms from now. */
    public void startDelayed(long ms) {
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + ms, restartIntent);
    }
}
