// Stand-in for the AMap location SDK's com.amap.api.location.AMapLocationClient. It reports the
// position Android's LocationManager holds (the newest last-known fix of its providers; under
// Robolectric a test sets one with ShadowLocationManager): at start, then every interval of the
// option and at once whenever the LocationManager gets a new fix, with the address parts from
// android.location.Geocoder when the option asks for them. Reports arrive on the main thread.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * startLocation subscribes to every provider except the passive one and posts the first tick. Each
 * tick, carrying the newest last-known fix, and each provider update goes through
 * reportAndReschedule. Only while started, that method pushes the next tick one interval later and
 * then reports. Permission is checked at every report, so listeners get error 12 without it, error
 * 13 when there is no fix, and otherwise the fix. stopLocation cancels both sources.
 */
public class AMapLocationClient {
    static final int ERROR_NO_PERMISSION = 12;
    static final int ERROR_NO_FIX = 13;

    private final Context context;
    private final LocationManager manager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapLocationListener> listeners = new CopyOnWriteArrayList<>();
    private final Runnable tick = new Tick();
    private final LocationListener updates = new Updates();
    private volatile AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) this.option = option;
    }

    public synchronized void startLocation() {
        if (started) return;
        started = true;
        for (String provider : manager.getAllProviders()) {
            if (LocationManager.PASSIVE_PROVIDER.equals(provider)) continue;
            try {
                manager.requestLocationUpdates(provider, 0L, 0F, updates, Looper.getMainLooper());
            } catch (SecurityException | IllegalArgumentException e) {
                // Without the permission or the provider, only the periodic reports remain.
            }
        }
        handler.post(tick);
    }

    public synchronized void stopLocation() {
        started = false;
        handler.removeCallbacks(tick);
        manager.removeUpdates(updates);
    }

    /** The stand-in shows no notification for background location: nothing to take back. */
    public void disableBackgroundLocation(boolean removeNotification) {
    }

    public void onDestroy() {
        stopLocation();
        listeners.clear();
    }

    private boolean hasPermission() {
        return context.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, android.os.Process.myPid(), android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED
                || context.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, android.os.Process.myPid(), android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    private Location lastKnown() {
        Location newest = null;
        for (String provider : manager.getAllProviders()) {
            try {
                Location fix = manager.getLastKnownLocation(provider);
                if (fix != null && (newest == null || fix.getTime() > newest.getTime())) newest = fix;
            } catch (SecurityException | IllegalArgumentException e) {
                // A provider we may not read gives nothing.
            }
        }
        return newest;
    }

    private void report(Location fix) {
        AMapLocation result;
        if (!hasPermission()) {
            result = new AMapLocation(ERROR_NO_PERMISSION, "缺少定位权限");
        } else if (fix == null) {
            result = new AMapLocation(ERROR_NO_FIX, "定位失败，没有可用的位置");
        } else {
            result = new AMapLocation(fix);
            if (option.isNeedAddress() && Geocoder.isPresent()) {
                try {
                    List<Address> found = new Geocoder(context, Locale.getDefault())
                            .getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                    if (found != null && !found.isEmpty()) result.setAddress(found.get(0));
                } catch (IOException | IllegalArgumentException e) {
                    // No address: its parts stay empty.
                }
            }
        }
        for (AMapLocationListener listener : listeners) {
            listener.onLocationChanged(result);
        }
    }

    private void reportAndReschedule(Location fix) {
        synchronized (this) {
            if (!started) return;
            // Removing the pending tick first keeps a single tick queued, so a provider update
            // restarts the interval instead of adding a second timer.
            handler.removeCallbacks(tick);
            handler.postDelayed(tick, option.getInterval());
        }
        report(fix);
    }

    private final class Tick implements Runnable {
        @Override
        public void run() {
            reportAndReschedule(lastKnown());
        }
    }

    private final class Updates implements LocationListener {
        @Override
        public void onLocationChanged(Location location) {
            reportAndReschedule(location);
        }
    }
}
