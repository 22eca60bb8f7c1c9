package family.momo.com.family.toKeepAlive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import family.momo.com.family.map.LocationService;

/**
 * Keeps locating while the phone sleeps: when the screen goes off it starts LocationService from
 * here, so the service arms its restart alarm. Screen on and unlock are only logged.
 */
public class ScreenStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.e("momo", "ScreenStateReceiver: onReceive: " + action);
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            Intent service = new Intent(context, LocationService.class);
            service.putExtra("from", "ScreenStateReceiver");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(service);
            } else {
                context.startService(service);
            }
        }
    }
}
