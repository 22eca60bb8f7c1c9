// Stand-in for the AMap SDK's com.amap.api.maps.AMap (the map of a MapView). Nothing is drawn: it
// keeps the camera, markers and polylines it is given, returns the markers in view, projects over
// the MapView's size (Projection), and reports camera moves, touches and marker taps to the app's
// listeners on the main thread.
package com.amap.api.maps;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AMap {
    static final float MIN_ZOOM = 3F;
    static final float MAX_ZOOM = 20F;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    private final MapView view;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new CopyOnWriteArrayList<>();
    private final List<Polyline> polylines = new CopyOnWriteArrayList<>();
    // The SDK's own first view: the middle of Beijing at zoom 10.
    private volatile CameraPosition camera = new CameraPosition(new LatLng(39.90923D, 116.397428D), 10F, 0F, 0F);
    private volatile OnCameraChangeListener cameraListener;
    private volatile OnMarkerClickListener markerListener;
    private volatile OnMapTouchListener touchListener;
    private MyLocationStyle myLocationStyle;
    private boolean myLocationEnabled;
    private boolean buildingsShown = true;

    AMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        touchListener = listener;
    }

    /**
     * Only stored, as nothing is drawn; the SDK's map shows or hides its 3D buildings with it.
     */
    public void showBuildings(boolean show) {
        buildingsShown = show;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public float getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(camera, width(), height());
    }

    /** Metres on the ground per screen pixel at the camera's target. */
    public float getScalePerPixel() {
        CameraPosition position = camera;
        return (float) (2D * Math.PI * 6378137D * Math.cos(Math.toRadians(position.target.latitude))
                / Projection.worldSize(position.zoom));
    }

    public void moveCamera(CameraUpdate update) {
        CameraPosition position = update.apply(camera, width(), height());
        if (position == null) return;
        camera = position;
        mainHandler.post(new CameraReport(position, true, true));
    }

    /** The stand-in has no animation: the camera arrives at once. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, polylines);
        polylines.add(polyline);
        return polyline;
    }

    /** The markers whose place is inside the map's view. */
    public List<Marker> getMapScreenMarkers() {
        Projection projection = getProjection();
        List<Marker> shown = new ArrayList<>();
        for (Marker marker : markers) {
            Point p = projection.toScreenLocation(marker.getPosition());
            if (p.x >= 0 && p.y >= 0 && p.x <= width() && p.y <= height()) shown.add(marker);
        }
        return shown;
    }

    static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    void onTouch(MotionEvent event) {
        OnMapTouchListener listener = touchListener;
        if (listener != null) listener.onTouch(event);
    }

    /** A drag by (dx, dy) pixels moves the camera's target the opposite way. */
    void pan(float dx, float dy) {
        Point center = new Point(Math.round(width() / 2F - dx), Math.round(height() / 2F - dy));
        CameraPosition old = camera;
        CameraPosition position = new CameraPosition(getProjection().fromScreenLocation(center), old.zoom, old.tilt, old.bearing);
        camera = position;
        new CameraReport(position, true, false).run();
    }

    /** Reports the camera's end of a drag that moved it. */
    void panFinished() {
        new CameraReport(camera, false, true).run();
    }

    /** A tap at (x, y) goes to the topmost marker whose picture covers it. */
    void tap(float x, float y) {
        OnMarkerClickListener listener = markerListener;
        if (listener == null) return;
        Projection projection = getProjection();
        Marker hit = null;
        for (Marker marker : markers) {
            if (marker.getPosition() == null) continue;
            Point p = projection.toScreenLocation(marker.getPosition());
            BitmapDescriptor icon = marker.getIcon();
            float w = icon != null ? icon.getWidth() : 48F;
            float h = icon != null ? icon.getHeight() : 48F;
            float left = p.x - marker.getAnchorU() * w;
            float top = p.y - marker.getAnchorV() * h;
            if (x >= left && x <= left + w && y >= top && y <= top + h
                    && (hit == null || marker.getZIndex() >= hit.getZIndex())) {
                hit = marker;
            }
        }
        if (hit != null) listener.onMarkerClick(hit);
    }

    /** Drops what the map holds and stops reporting (MapView.onDestroy). */
    void destroy() {
        markers.clear();
        polylines.clear();
        cameraListener = null;
        markerListener = null;
        touchListener = null;
        mainHandler.removeCallbacksAndMessages(null);
    }

    void setCamera(CameraPosition position) {
        camera = position;
    }

    private int width() {
        int width = view.getWidth();
        return width > 0 ? width : view.getResources().getDisplayMetrics().widthPixels;
    }

    private int height() {
        int height = view.getHeight();
        return height > 0 ? height : view.getResources().getDisplayMetrics().heightPixels;
    }

    private final class CameraReport implements Runnable {
        final CameraPosition position;
        final boolean change;
        final boolean finish;

        CameraReport(CameraPosition position, boolean change, boolean finish) {
            this.position = position;
            this.change = change;
            this.finish = finish;
        }

        @Override
        public void run() {
            OnCameraChangeListener listener = cameraListener;
            if (listener == null) return;
            if (change) listener.onCameraChange(position);
            if (finish) listener.onCameraChangeFinish(position);
        }
    }
}
