package family.momo.com.family;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import family.momo.com.family.aidl.ILocationService;

/**
 * Connection to LocationService. On every (re)bind it hands the service the current settings:
 * the token and location interval, the quiet window and the circles excluded from sharing.
 */
class RemoteServiceConnection implements ServiceConnection {

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        MainActivity.chatFragment = ILocationService.Stub.asInterface(binder);
        if (MainActivity.chatFragment == null) {
            return;
        }
        try {
            MainActivity.chatFragment.setTimeLimit(APPAplication.userToken, APPAplication.locationIntervalMs);
            MainActivity.chatFragment.setTimeRange(APPAplication.startHour, APPAplication.startMinute,
                    APPAplication.endHour, APPAplication.endMinute);
            MainActivity.chatFragment.setUserId(APPAplication.getExcludedCircles().toString());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Log.e("momo", "RemoteServiceConnection: onServiceDisconnected");
        MainActivity.chatFragment = null;
    }
}
