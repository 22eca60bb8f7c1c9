/*
 * Builds one photo cluster for the path map around a first PathPoint. Each constructor computes a
 * square geographic area on screen around that point, inflates the cluster view and loads the
 * point's image with Picasso, handing the view to an icon callback. Callers add nearby items with
 * addMarker and then call refresh, which rebuilds the view showing the newest item and the item
 * count. The finished map marker is then reported through a MarkerCallback.
 */
package family.momo.com.family.map;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import family.momo.com.family.DefinedViews.CircleImageView;
import family.momo.com.family.DefinedViews.DotTextView;
import family.momo.com.family.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Groups PathPoint items around the first one added. That first item stays the centre returned by
 * getMarker. Later items only extend the list, and bounds never change after construction.
 */
public class MarkerCluster {
    /**
     * Covers a square of twice unitLengthHalf (converted to px) per side on screen, centred on the
     * first item's screen position.
     */
    private LatLngBounds bounds;

    /**
     * Holds every item in the order added. Index 0 is always the centre item, and the last index
     * is the one refresh displays.
     */
    private ArrayList<PathPoint> markers;

    MarkerOptions options;
    /**
     * The first item, whose position and time represent the whole cluster.
     */
    private PathPoint marker;
    private Activity activity;
    /**
     * Applied to the view's map_cluster_bg layout on refresh. The second constructor fills it with
     * the default map_floatinfo drawable.
     */
    private Drawable background;

    /**
     * Differs from the other constructor in two ways: the caller's background is applied to the
     * first view, and the image goes to SingleMarkerIconCallback.
     */
    public MarkerCluster(Activity activity, PathPoint mMarker, CameraPosition cameraPosition, Projection projection, float unitLengthHalf, Drawable bg) {
        setBackground(bg);
        marker = mMarker;
        LatLng position = mMarker.getLatLng();
        // Half the side of the square, in pixels. With density 2.0 and unitLengthHalf 25 this
        // gives 50.
        int length = dpToPx(activity, unitLengthHalf);

        float rotate = cameraPosition.bearing;
        options = new MarkerOptions().position(position);
        this.activity = activity;
        //以聚合点为中心，求出bounds
        double hypotenuse = length * Math.sqrt(2.0);
        // Converts (bearing − 45) degrees to radians. The factor 2/360 equals 1/180.
        double angle = 2 * (rotate - 45.0F) * Math.PI / 360.0;
        // Worked example with bearing 0 and length 50: hypotenuse ≈ 70.7 and angle −45°, so dx ≈
        // 50 and dy ≈ −50 after int truncation. That puts p2 at (x+50, y−50) and p3 at (x−50,
        // y+50).
        int dx = (int) (hypotenuse * Math.cos(angle));
        int dy = (int) (hypotenuse * Math.sin(angle));
        Point p1 = projection.toScreenLocation(position);
        // dx and dy are used swapped between the screen axes, so p2 and p3 are opposite corners of
        // the square around p1.
        Point p2 = new Point(p1.x - dy, p1.y - dx);
        Point p3 = new Point(p1.x + dy, p1.y + dx);
        // At bearing 0, p3 is the lower-left screen corner and p2 the upper-right. They are passed
        // to LatLngBounds as the south-west and north-east corners.
        LatLng corner1 = projection.fromScreenLocation(p3);
        LatLng corner2 = projection.fromScreenLocation(p2);

        bounds = new LatLngBounds(corner1, corner2);
        markers = new ArrayList<>();
        markers.add(mMarker);

        View view = View.inflate(activity, R.layout.map_cluster_view, null);
        CircleImageView img = (CircleImageView) view.findViewById(R.id.map_cluster_img);
        DotTextView dotTextView = (DotTextView) view.findViewById(R.id.map_cluster_dot);
        // A new cluster holds one item. refresh later rewrites the dot with the real count.
        dotTextView.setDotText("1");
        RelativeLayout clusterLayout = (RelativeLayout) view.findViewById(R.id.map_cluster);
        TextView textView = (TextView) view.findViewById(R.id.map_cluster_tag);
        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.map_cluster_bg);
        // The bg argument is used here directly, and the field is also set through setBackground
        // for later refreshes.
        layout.setBackground(bg);
        textView.setText(mMarker.getName());

        img.setDotVisible(false);
        img.setImgRound(false);


        RequestCreator imgRc = Picasso.get().load(new File(marker.getAddress()));
        imgRc.placeholder(R.mipmap.bg_loading);
        // Picasso's centerCrop needs a target size, so resize to 70×40 dp must come before it.
        imgRc.resize(MarkerCluster.dpToPx(activity,70), MarkerCluster.dpToPx(activity,40));
        imgRc.centerCrop();
        // The view is passed to the callback together with the item so it can use the loaded
        // image. The load completes later, after the constructor has returned.
        imgRc.into(img, new SingleMarkerIconCallback(MarkerCluster.this, mMarker, view));

    }

    /**
     * Uses the default map_floatinfo background, does not set it on this first view, and hands the
     * image to ClusterItemIconCallback instead.
     */
    public MarkerCluster(Activity activity, PathPoint mMarker, CameraPosition cameraPosition, Projection projection, float unitLengthHalf) {
        background = activity.getResources().getDrawable(R.mipmap.map_floatinfo);

        marker = mMarker;
        LatLng position = mMarker.getLatLng();
        int length = dpToPx(activity, unitLengthHalf);

        float rotate = cameraPosition.bearing;
        options = new MarkerOptions().position(position);
        this.activity = activity;
        //以聚合点为中心，求出bounds
        double hypotenuse = length * Math.sqrt(2.0);
        double angle = 2 * (rotate - 45.0F) * Math.PI / 360.0;
        int dx = (int) (hypotenuse * Math.cos(angle));
        int dy = (int) (hypotenuse * Math.sin(angle));
        Point p1 = projection.toScreenLocation(position);
        Point p2 = new Point(p1.x - dy, p1.y - dx);
        Point p3 = new Point(p1.x + dy, p1.y + dx);
        LatLng corner1 = projection.fromScreenLocation(p3);
        LatLng corner2 = projection.fromScreenLocation(p2);

        bounds = new LatLngBounds(corner1, corner2);
        markers = new ArrayList<>();
        markers.add(mMarker);

        View view = View.inflate(activity, R.layout.map_cluster_view, null);
        CircleImageView img = (CircleImageView) view.findViewById(R.id.map_cluster_img);
        DotTextView dotTextView = (DotTextView) view.findViewById(R.id.map_cluster_dot);
        dotTextView.setDotText("1");
        RelativeLayout clusterLayout = (RelativeLayout) view.findViewById(R.id.map_cluster);
        TextView textView = (TextView) view.findViewById(R.id.map_cluster_tag);
        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.map_cluster_bg);
        textView.setText(mMarker.getName());

        img.setDotVisible(false);
        img.setImgRound(false);


        RequestCreator imgRc = Picasso.get().load(new File(marker.getAddress()));
        imgRc.placeholder(R.mipmap.bg_loading);
        imgRc.resize(MarkerCluster.dpToPx(activity,70), MarkerCluster.dpToPx(activity,40));
        imgRc.centerCrop();
        imgRc.into(img, new ClusterItemIconCallback(MarkerCluster.this, mMarker, view));

    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. For example, 35 dp at density
     * 2.0 gives 70.5, which becomes 70, and 35 dp at density 1.5 gives 53.0, which becomes 53.
     */
    public static int dpToPx(Context context, float dpVal) {
        return (int) (dpVal * context.getResources().getDisplayMetrics().density + 0.5F);
    }

    public LatLngBounds getBounds() {
        return bounds;
    }


    public void setBackground(Drawable background) {
        this.background = background;
    }

    /**
     * 将Marker添加进MarkerCluster
     *
     * @param item
     */
    public void addMarker(PathPoint item) {
        Log.e("momo", "MyMarkerCluster: addMarker: 肚子裏面加了新的mp");
        markers.add(item);
    }

    /**
     * 刷新整个聚合点
     *
     * @param zoomChanged :放大缩小是否改变
     */
    public void refresh(final boolean zoomChanged, final AMap aMap, final MarkerCallback markerCallbackTemp) {
        // Taken before the view is built, so the count shown and passed on matches the list at
        // this moment. The list is never empty here, because both constructors add the centre
        // item.
        final int count = markers.size();

        for (PathPoint ll : markers) {
            double latitude = ll.getLatLng().latitude;
            double longitude = ll.getLatLng().longitude;
        }

        View view = View.inflate(activity, R.layout.map_cluster_view, null);
        CircleImageView img = (CircleImageView) view.findViewById(R.id.map_cluster_img);
        DotTextView dotTextView = (DotTextView) view.findViewById(R.id.map_cluster_dot);
        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.map_cluster);
        RelativeLayout layout1 = (RelativeLayout) view.findViewById(R.id.map_cluster_bg);
        layout1.setBackground(background);
        TextView textView = (TextView) view.findViewById(R.id.map_cluster_tag);
        // The label and image come from the last item added, while position and time stay with the
        // centre item.
        textView.setText(markers.get(markers.size() - 1).getName());

        img.setDotVisible(false);
        // A single item hides the dot. With three items the dot is visible and shows "3".
        if(1 == count) {
            dotTextView.setVisibility(View.INVISIBLE);
            dotTextView.setDotText(count + "");
        }
        else{
            dotTextView.setVisibility(View.VISIBLE);
            dotTextView.setDotText(count + "");
            Log.e("momo", "MyMarkerCluster: setpositionAndIcon: 設置了小紅點：" + count);
        }

        img.setImgRound(false);

        RequestCreator imgRc = Picasso.get().load(new File(markers.get(markers.size() - 1).getAddress()));
        imgRc.placeholder(R.mipmap.bg_loading);
        imgRc.resize(MarkerCluster.dpToPx(activity,70), MarkerCluster.dpToPx(activity,40));
        imgRc.centerCrop();
        // The icon callback is created for every refresh, so each refresh triggers a new image
        // load and a new marker result.
        imgRc.into(img, new ClusterIconCallback(MarkerCluster.this, count, view, zoomChanged, markerCallbackTemp, aMap));

    }

    public PathPoint getMarker() {
        return marker;
    }//获得聚合点中心的Marker



    /**
     * Implemented by ClusterMarkerCallback and ResetMarkerCallback, which receive the marker built
     * for a cluster.
     */
    public interface MarkerCallback {
        void onMarkerReady(Marker marker);
    }

    /**
     * Returns the live list, so changes by the caller affect later refresh calls.
     */
    public ArrayList<PathPoint> getMarkers() {
        return markers;
    }

}
