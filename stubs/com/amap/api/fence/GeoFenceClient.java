// Stand-in for the AMap location SDK's com.amap.api.fence.GeoFenceClient: keeps round fences, tells
// the listener they are made, and watches the positions Android's LocationManager gets. When the
// device enters a fence (1), leaves it (2) or has stayed in it 10 minutes (4), and that event is in
// the activate action, it broadcasts the action given to createPendingIntent with the extras
// "event", "customId", "fenceid" and "fence".
package com.amap.api.fence;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.DPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class GeoFenceClient {
    private static final int GEOFENCE_IN = 1;
    private static final int GEOFENCE_OUT = 2;
    private static final int GEOFENCE_STAYED = 4;
    private static final long STAY_MILLIS = 10L * 60L * 1000L;
    private static final int ERROR_INVALID_PARAMETER = 1;

    private final Context context;
    private final LocationManager manager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<GeoFence> fences = new CopyOnWriteArrayList<>();
    private final LocationListener updates = new Updates();
    private volatile GeoFenceListener listener;
    private int activateAction = GEOFENCE_IN;
    private String action;
    private boolean watching;

    public GeoFenceClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** Which events are broadcast: a sum of 1 (enter), 2 (leave) and 4 (stayed). */
    public void setActivateAction(int action) {
        activateAction = action;
    }

    public void setGeoFenceListener(GeoFenceListener listener) {
        this.listener = listener;
    }

    /** A round fence of radius metres around the point; the listener hears of it on the main thread. */
    public void addGeoFence(DPoint center, float radius, String customId) {
        GeoFence fence = null;
        if (center != null && radius > 0F) {
            // Only round fences exist here; the SDK's client can also make polygon, keyword and
            // administrative-district fences through its other addGeoFence forms.
            fence = new GeoFence(UUID.randomUUID().toString(), customId, center.getLatitude(), center.getLongitude(), radius);
            fences.add(fence);
        }
        handler.post(new CreateReport(fence, customId));
        watch();
    }

    public PendingIntent createPendingIntent(String action) {
        this.action = action;
        watch();
        return PendingIntent.getBroadcast(context, 0, new Intent(action).setPackage(context.getPackageName()),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public synchronized void removeGeoFence() {
        fences.clear();
        if (watching) {
            watching = false;
            manager.removeUpdates(updates);
        }
    }

    private synchronized void watch() {
        if (watching || action == null || fences.isEmpty()) return;
        watching = true;
        Location newest = null;
        for (String provider : manager.getAllProviders()) {
            try {
                Location fix = manager.getLastKnownLocation(provider);
                if (fix != null && (newest == null || fix.getTime() > newest.getTime())) newest = fix;
                if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                    manager.requestLocationUpdates(provider, 0L, 0F, updates, Looper.getMainLooper());
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // A provider we may not use gives nothing.
            }
        }
        if (newest != null) handler.post(new Check(newest));
    }

    private void check(Location fix) {
        float[] distance = new float[1];
        for (GeoFence fence : fences) {
            Location.distanceBetween(fix.getLatitude(), fix.getLongitude(), fence.latitude, fence.longitude, distance);
            boolean inside = distance[0] <= fence.radius;
            if (fence.inside != null && fence.inside == inside) continue;
            boolean first = fence.inside == null;
            fence.inside = inside;
            if (inside) {
                fence.entries++;
                send(fence, GEOFENCE_IN);
                handler.postDelayed(new StayCheck(fence, fence.entries), STAY_MILLIS);
            } else if (!first) {
                send(fence, GEOFENCE_OUT);
            }
        }
    }

    private void send(GeoFence fence, int event) {
        if ((activateAction & event) == 0 || action == null || !fences.contains(fence)) return;
        Intent intent = new Intent(action).setPackage(context.getPackageName());
        intent.putExtra("event", event);
        intent.putExtra("customId", fence.customId);
        intent.putExtra("fenceid", fence.fenceId);
        intent.putExtra("fence", fence);
        context.sendBroadcast(intent);
    }

    private final class CreateReport implements Runnable {
        final GeoFence fence;
        final String customId;

        CreateReport(GeoFence fence, String customId) {
            this.fence = fence;
            this.customId = customId;
        }

        @Override
        public void run() {
            GeoFenceListener l = listener;
            if (l == null) return;
            if (fence == null) {
                l.onGeoFenceCreateFinished(new ArrayList<GeoFence>(), ERROR_INVALID_PARAMETER, customId);
            } else {
                l.onGeoFenceCreateFinished(Collections.singletonList(fence), 0, customId);
            }
        }
    }

    private final class Check implements Runnable {
        final Location fix;

        Check(Location fix) {
            this.fix = fix;
        }

        @Override
        public void run() {
            check(fix);
        }
    }

    private final class StayCheck implements Runnable {
        final GeoFence fence;
        final int entry;

        StayCheck(GeoFence fence, int entry) {
            this.fence = fence;
            this.entry = entry;
        }

        @Override
        public void run() {
            if (Boolean.TRUE.equals(fence.inside) && fence.entries == entry) send(fence, GEOFENCE_STAYED);
        }
    }

    private final class Updates implements LocationListener {
        @Override
        public void onLocationChanged(Location location) {
            check(location);
        }
    }
}
