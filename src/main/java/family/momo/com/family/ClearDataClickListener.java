package family.momo.com.family;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import family.momo.com.family.album.DebouncedClickListener;
import family.momo.com.family.chat.WsManager;
import family.momo.com.family.database.DatabaseManager;
import family.momo.com.family.login.Login;
import family.momo.com.family.map.LocationService;
import family.momo.com.family.map.MapSettingsStore;

/**
 * Ends the session on this device: the saved user and token are cleared, the socket closed, the
 * location service stopped, and Login opens in place of the main screen.
 */
class ClearDataClickListener extends DebouncedClickListener {
    @Override
    protected void onDebouncedClick(View v) {
        Activity activity = MainActivity.currentActivity;
        DatabaseManager.getInstance().open().delete("user_info", null, null);
        DatabaseManager.getInstance().close();
        APPAplication.userToken = "";
        new MapSettingsStore(activity).saveToken("");
        WsManager.getInstance().close();
        activity.unbindService(MainActivity.locationServiceConnection);
        activity.stopService(new Intent(activity, LocationService.class));
        Intent intent = new Intent(activity, Login.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }
}
