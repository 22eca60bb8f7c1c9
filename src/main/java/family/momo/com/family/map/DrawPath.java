/*
 * Replays recorded location tracks of one or several people on an AMap map as an animation, with
 * photo markers grouped into clusters along the way. onCreate picks the path list and may thin
 * dense tracks. It merges each person's photos from the local myAlbum table into that track and
 * into a time-sorted photo list, then builds one PathTrack per path and starts them. Each
 * PathTrack animates on its own background thread: it waits until the shared static clock
 * currentTime reaches its start, then walks its remaining points, moving an avatar marker, adding
 * short polylines and posting messages to the handler. Pause, resume and seeking go through pause
 * and changeProgress, which rebuild a track's passed and remaining points around a given time. The
 * horizontal list shows one row per path, and tapping a row makes that track drive the camera.
 */
package family.momo.com.family.map;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import family.momo.com.family.APPAplication;
import family.momo.com.family.DefinedViews.CircleImageView;
import family.momo.com.family.R;
import family.momo.com.family.album.DebouncedClickListener;
import family.momo.com.family.base.BaseActivity;
import family.momo.com.family.database.DatabaseManager;
import family.momo.com.family.photomap.MapFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;

public class DrawPath extends BaseActivity {

    TextView progressText;

    MapView mapView = null;
    AMap aMap;
    ImageView backButton;
    SeekBar seekBar;
    /**
     * Photo points from every path, kept sorted with PhotoTimeComparator; refreshClusters and
     * addNextBean walk this list in order against the playback clock.
     */
    ArrayList<PathPoint> beans = new ArrayList<>();
    /**
     * Photos from beans that are not later than the clock and that project inside the screen
     * rectangle; refreshClusters rebuilds it on each call.
     */
    ArrayList<PathPoint> visibleBeans = new ArrayList<>();
    /**
     * Current photo clusters; addNextBean extends this list in place, while refreshClusters clears
     * and rebuilds it.
     */
    ArrayList<MarkerCluster> clusters = new ArrayList<>();

    long prevTime = 0;
    /**
     * The same list object as MultPath.pathRecords or MapFragment.pathList, so the thinning, photo
     * insertion and sorting done in loadPaths change that shared list too.
     */
    ArrayList<PathSegment> paths;
    /**
     * True while the user has paused playback; switchPlayStatus flips it and uses it to choose
     * between resuming and pausing.
     */
    boolean paused = false;
    /**
     * Overall playback range: startTime is the start of the first path after sorting, and endTime
     * is the latest end of any path (see showPathInfo).
     */
    long startTime, endTime;
    /**
     * Shared playback clock in epoch milliseconds; every track thread writes it as it advances,
     * and seeking and rewinding reset it.
     */
    static long currentTime;
    float zoomLevel = 0;
    /**
     * Set in initViews to three levels below the map's maximum zoom.
     */
    float targetZoom;
    boolean isMultiPath;
    private int polylineColor = Color.RED;
    /**
     * Milliseconds each animation tick sleeps.
     */
    private static int sleepInterval = 20;
    /**
     * Total wall-clock milliseconds the whole time range is squeezed into; each segment gets the
     * share of this that matches its share of endTime - startTime.
     */
    private static int tickScale = 10000;
    double lastAngle = 0;
    /**
     * Index in paths of the track the user focused, or -1 when none; while it is not -1,
     * centerPath returns at once without moving the camera.
     */
    volatile Integer activeIndex = -1;
    /**
     * When true, the playback loop refits the camera to every path at each segment; focus clears
     * it so the focused track controls the camera.
     */
    volatile boolean followCamera = true;
    volatile boolean threadPaused = false;

    private RecyclerView imageList;
    LocationAdapter locationAdapter;
    private LinearLayoutManager linearLayoutManager;
    private FloatingActionButton fab;
    TextView selectedCover;
    /**
     * Static so the adapter can restore the highlight when a row is rebound after scrolling.
     */
    public static int selectedIndex;
    static LocationAdapter.LocationViewHolder selectedHolder;
    ImageView swiftStatue;
    TextView title;
    TextView time, name;
    PathPoint currentBean;
    /**
     * Time of the next photo not yet shown, or Long.MAX_VALUE once none remains.
     */
    volatile long nextBeanTime = 0L;
    /**
     * Set true by startThreads when it could not start because earlier MoveRunnables are still
     * running; cleared once threads are started or playback is paused.
     */
    volatile boolean animating = false;
    /**
     * Counts MoveRunnable bodies currently executing; run increments it on entry and decrements it
     * in its closing block, and startThreads only starts tracks when it is zero.
     */
    volatile AtomicInteger runningThreads = new AtomicInteger();
    /**
     * Photo markers currently on the map; refreshClusters and addNextBean remove all of them
     * before redrawing the clusters.
     */
    ArrayList<PathMarker> markers = new ArrayList<>();

    /**
     * Slope as latitude change over longitude change in raw degrees, not projected screen
     * distance; a vertical step returns Double.MAX_VALUE as a sentinel that bearing checks for.
     */
    private double slope(LatLng start, LatLng end) {
        double delX = end.longitude - start.longitude;
        if (delX == 0) return Double.MAX_VALUE;
        double delY = end.latitude - start.latitude;
        return delY / delX;
    }

    /**
     * Turns a step into a marker rotation measured from north, with westward positive: north gives
     * 0 and south 180 via the sentinel; east has slope 0, atan 0, minus 90 gives -90; west takes
     * base 180 and gives 90; a north-east step with slope 1 gives 45 - 90 = -45.
     */
    private double bearing(LatLng start, LatLng end) {
        double slope = slope(start, end);
        if (slope == Double.MAX_VALUE) return end.latitude > start.latitude ? 0 : 180;
        float bearBase = 0;
        // The product has the sign of the longitude change, so 180 is added for any westward step;
        // a flat step (slope 0) needs the separate longitude check because the product is then
        // zero.
        if ((end.latitude - start.latitude) * slope < 0 || (slope == 0 && end.longitude < start.longitude)) bearBase = 180;
        double k = Math.atan(slope) / Math.PI * 180 + bearBase;
        k -= 90;
        return k;
    }

    /**
     * Fits the camera to the segment each track is drawing now (its startPoint and endPoint) with
     * 200 px padding, and returns the diagonal of that box in metres; once a track has focus it
     * does nothing and returns 0.
     */
    private synchronized float centerPath(ArrayList<PathSegment> items) {
        Log.e("trackapp", "DrawPath: centerPath: ");
        if (activeIndex != -1) return 0;
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (int i = 0; i < items.size(); i++) {
            PathTrack thread = (PathTrack) items.get(i).getThread();
            builder.include(thread.startPoint);
            builder.include(thread.endPoint);
        }
        CameraUpdate update = CameraUpdateFactory.newLatLngBounds(builder.build(), 200);
        aMap.moveCamera(update);
        // Diagonal distance in metres between the north-east and south-west corners of the fitted
        // bounds.
        return AMapUtils.calculateLineDistance(builder.build().northeast, builder.build().southwest);
    }

    /**
     * Unlike centerPath, fits the camera to where each avatar marker sits at this moment, which
     * switchPlayStatus uses right after pausing so every paused avatar is in view.
     */
    private synchronized float centerOnAvatars(ArrayList<PathSegment> items) {
        Log.e("trackapp", "DrawPath: centerAvatar: ");
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (int i = 0; i < items.size(); i++) {
            PathTrack thread = (PathTrack) items.get(i).getThread();
            builder.include(thread.beanMarker.getPosition());
        }
        CameraUpdate update = CameraUpdateFactory.newLatLngBounds(builder.build(), 200);
        aMap.moveCamera(update);
        return AMapUtils.calculateLineDistance(builder.build().northeast, builder.build().southwest);
    }

    /**
     * Called once when playback ends: each path's per-tick segments are replaced by one polyline
     * over all its points, and the camera fits every path.
     */
    void drawFinishedPaths(ArrayList<PathSegment> items) {
        for (PathSegment path : items) {
            PathTrack thread = (PathTrack) path.getThread();
            // Drops the many small per-tick polylines the playback loop added, so the polylines
            // list ends up holding only the single merged line.
            for (Polyline polyline : thread.polylines) polyline.remove();
            thread.polylines.clear();
            PolylineOptions options = new PolylineOptions();
            for (PathSegment.PathPoint point : path.getPoints()) options.add(point.getLatLng());
            options.width(10);
            options.color(path.getColor());
            options.visible(true);
            options.lineJoinType(PolylineOptions.LineJoinType.LineJoinRound);
            thread.polylines.add(aMap.addPolyline(options));
        }
        fitBounds(items);
    }

    /**
     * Fits the camera to every point of every path, with 200 px padding; loadPaths calls it before
     * threads start, and the playback loop calls it while followCamera is set.
     */
    private void fitBounds(ArrayList<PathSegment> items) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (int i = 0; i < items.size(); i++) {
            ArrayList<PathSegment.PathPoint> points = items.get(i).getPoints();
            for (int j = 0; j < points.size(); j++) {
                builder.include(points.get(j).getLatLng());
            }
        }
        CameraUpdate update = CameraUpdateFactory.newLatLngBounds(builder.build(), 200);
        aMap.moveCamera(update);
    }

    /**
     * Synchronized on the class so that writes from several track threads and from the UI do not
     * interleave; getCurrentTime reads the field without a lock.
     */
    public static synchronized void setCurrentTime(long currentTime) {
        DrawPath.currentTime = currentTime;
    }

    public static long getCurrentTime() {
        return DrawPath.currentTime;
    }

    /**
     * Order matters: initMap creates aMap, which initViews needs; loadPaths fills paths and builds
     * the PathTrack markers; showPathInfo reads paths and the views; only then can startAnimation
     * launch the tracks.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draw_path);
        Log.e("trackapp", "DrawPath: onCreate: 进入了DrawPath");
        isMultiPath = getIntent().getBooleanExtra("isMult", false);
        // In multi-path mode the MultPath screen that opened this one is closed and its static
        // reference cleared.
        if (isMultiPath && MultPath.currentActivity != null) {
            MultPath.currentActivity.finish();
            MultPath.currentActivity = null;
        }
        initMap(savedInstanceState);
        initViews();
        loadPaths();
        showPathInfo(paths);

        startAnimation();
    }

    private void initMap(Bundle savedInstanceState) {
        mapView = (MapView) findViewById(R.id.canvas_map);
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        aMap.getUiSettings().setZoomControlsEnabled(false);

        //添加刷新覆盖物监听
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                refreshClusters(cameraPosition);
            }
        });
    }

    /**
     * Rebuilds the clusters from scratch for the current camera: it removes every photo marker,
     * gathers photos up to the clock that fall on screen, groups them and renders each cluster.
     * Nothing happens when the album layer is switched off in MapSettingsStore.
     */
    void refreshClusters(CameraPosition cameraPosition) {
        if (!new MapSettingsStore(DrawPath.this).isShowAlbum()) return;
        visibleBeans.clear();
        for (Iterator<PathMarker> iterator = markers.iterator(); iterator.hasNext(); ) {
            PathMarker pathMarker = iterator.next();
            Marker maker = pathMarker.getMarker();
            Log.e("trackapp", "DrawPath: setMarkerCluster: resetEasyMarkers: maker.getTitle: " + maker.getTitle());
            maker.remove();
            iterator.remove();
        }
        Projection projection = aMap.getProjection();
        for (PathPoint bean : beans) {
            //如果找到第一个点在当前时间后面,停止筛选进比较后面的数据
            if(bean.getTime()>DrawPath.getCurrentTime()){
                currentBean=bean;
                nextBeanTime =bean.getTime();
                break;
            }
            Point point = projection.toScreenLocation(bean.getLatLng());
            // A photo counts as visible when its screen projection lies within
            // 0..MapFragment.screenWidth and 0..MapFragment.screenHeight.
            if ((point.x >= 0 && point.y >= 0)
                    && (point.x <= MapFragment.screenWidth)
                    && (point.y <= MapFragment.screenHeight)) {
                visibleBeans.add(bean);
            }
        }
        clusters.clear();
        // Greedy grouping in time order: each photo joins the first existing cluster whose bounds
        // contain it, otherwise it starts a new cluster built around itself, so the result depends
        // on the order of visible photos.
        for (PathPoint bean : visibleBeans) {
            MarkerCluster nextMarkerCluster = new MarkerCluster(DrawPath.this, bean, cameraPosition, projection, 35);
            //如果当前有聚合,就判断一下这个bean能不能塞到其中一个聚合的限制内,如果塞进去了这次就不新增聚合点
            boolean contains = false;
            if (clusters.size() != 0) {

                for (MarkerCluster cluster : clusters) {
                    if (cluster.getBounds().contains(bean.getLatLng())) {
                        cluster.addMarker(bean);
                        contains = true;
                        break;
                    }
                }
                if (contains) continue;
            }
            //如果当前没有聚合点,或者没有成功添加进聚合点,就新增一个聚合点
            clusters.add(nextMarkerCluster);
        }
        //显示点集
        for (int i = 0; i < clusters.size(); i++) {
            MarkerCluster cluster = clusters.get(i);
            final ArrayList<PathPoint> clusterMarkers = cluster.getMarkers();
            // The position i passed to the callback ties each rendered marker to its cluster index
            // in clusters.
            cluster.refresh(false, aMap, new ResetMarkerCallback(this, i, clusterMarkers, cluster));
        }
    }

    /**
     * Reveals one more photo during playback without a full rebuild: it adds currentBean to a
     * containing cluster or a new one, moves currentBean to the next photo, then destroys and
     * redraws all cluster markers. It needs currentBean to be non-null, and unlike refreshClusters
     * it does not check whether the photo is on screen.
     */
    void addNextBean(CameraPosition cameraPosition) {
        if (!new MapSettingsStore(DrawPath.this).isShowAlbum()) return;
        Projection projection = aMap.getProjection();
        projection.toScreenLocation(currentBean.getLatLng());
        MarkerCluster nextMarkerCluster = new MarkerCluster(DrawPath.this, currentBean, cameraPosition, projection, 35);
        //能塞进已有聚合就不新增聚合点
        boolean contains = false;
        for (MarkerCluster cluster : clusters) {
            if (cluster.getBounds().contains(currentBean.getLatLng())) {
                cluster.addMarker(currentBean);
                contains = true;
                break;
            }
        }
        if (!contains) clusters.add(nextMarkerCluster);
        //取下一个随拍点
        int next = beans.indexOf(currentBean) + 1;
        currentBean = next >= beans.size() ? null : beans.get(next);
        nextBeanTime = (currentBean == null) ? Long.MAX_VALUE : currentBean.getTime();
        for (Iterator<PathMarker> iterator = markers.iterator(); iterator.hasNext(); ) {
            Marker maker = iterator.next().getMarker();
            Log.e("trackapp", "DrawPath: setMarkerCluster: setMarkerCluster: maker.getTitle: " + maker.getTitle());
            maker.destroy();
            iterator.remove();
        }
        //显示点集
        for (int i = 0; i < clusters.size(); i++) {
            MarkerCluster cluster = clusters.get(i);
            final ArrayList<PathPoint> clusterMarkers = cluster.getMarkers();
            // Same redraw as in refreshClusters, but with ClusterMarkerCallback instead of
            // ResetMarkerCallback.
            cluster.refresh(false, aMap, new ClusterMarkerCallback(this, i, clusterMarkers, cluster));
        }
    }

    /**
     * Prepares paths for playback: it may thin dense tracks, fits the camera, sorts the paths,
     * pulls each person's photos from myAlbum into the track and into beans, then attaches a new
     * PathTrack to every path. It must run on the UI thread after initMap, because each PathTrack
     * adds a marker to aMap.
     */
    private void loadPaths() {
        paths = isMultiPath ? MultPath.pathRecords : MapFragment.pathList;
        // The limit scales with the number of paths, not of points: with 3 paths it is (int)0.3 =
        // 0, so every merged group collapses to one point; raw points are only kept once there are
        // 10 or more paths.
        int limit = (int) (paths.size() * 0.1f);
        for (int i = 0; i < paths.size(); i++) {
            ArrayList<PathSegment.PathPoint> points = paths.get(i).getPoints();
            // Thinning applies only when traceType is 1 and the track has at least 50 points.
            if (points.size() >= 50&& APPAplication.traceType==1) {
                ArrayList<PathSegment.PathPoint> info = new ArrayList<>();
                PathSegment.PathPoint send = points.get(0);
                int start = 1, count = 1;
                for (int j = 1; j < points.size(); j++) {
                    // send holds a running mean of the current group: point j is averaged into it
                    // with weight 1 against count. For example, with send at latitude 30.0000 over
                    // count 1 and point j at 30.0002, the new centre is 30.0001.
                    double lat = (points.get(j).getLatLng().latitude + send.getLatLng().latitude * count) / (count + 1);
                    double lng = (points.get(j).getLatLng().longitude + send.getLatLng().longitude * count) / (count + 1);
                    LatLng center = new LatLng(lat, lng);
                    count++;
                    float distance = (float) AMapUtils.calculateLineDistance(points.get(j).getLatLng(), center);
                    // A point within 25 m of the updated centre joins the group, and send (an
                    // element of the original list) is moved to that centre in place.
                    if (distance < 25) {
                        send.setLatLng(center);
                        if (j == points.size() - 1) {
                            send.setTime(points.get(j).getTime());
                            // On the last point, send takes that point's time, and the group is
                            // emitted either as one merged point or as its raw points from start
                            // up to but not including j.
                            if (count >= limit) {
                                info.add(send);
                            } else {
                                info.addAll(points.subList(start, j));
                            }
                        }
                        continue;
                    }
                    // Point j is too far from the group, so the closed group is emitted (merged or
                    // raw, decided by limit), and a new group starts at j.
                    if (count >= limit) {
                        info.add(send);
                    } else {
                        info.addAll(points.subList(start, j));
                    }
                    send = points.get(j);
                    start = j;
                    count = 1;
                    if (j == points.size() - 1) info.add(send);
                }
                // PathTrack reads points.get(1), so a thinned track that collapsed to one point
                // gets the first original point put back in front to keep at least two.
                if (info.size() < 2) {
                    info.add(0, points.get(0));
                }
                paths.get(i).setPoints(info);
            }
        }
        fitBounds(paths);
        Collections.sort(paths, new PathTimeComparator(this));

        SQLiteDatabase db = DatabaseManager.getInstance().open();
        //循环各人循环每人的所有相片 ,将相片添加到对应的坐标点集合
        for (final PathSegment path : paths) {
            // Photos for this person (tag as user_id) uploaded strictly between the path's start
            // and end in the current circle and flagged for the map, oldest first; the point's
            // time is taken from create_time, not upload_time.
            Cursor cursor = db.rawQuery("select * from myAlbum where user_id = ? and upload_time > ? and upload_time < ? and circle_id = ? and is_map = ? order by upload_time", new String[]{path.getTag(), String.valueOf(path.getStartTime()), String.valueOf(path.getEndTime()), APPAplication.circleId, "1"});
            Log.e("trackapp", "DrawPath: initEasyDatas: 随拍共有条数：" + cursor.getCount());
            //每个随拍点
            while (cursor.moveToNext()) {
                PathSegment.PathPoint point = new PathSegment.PathPoint();
                // The photo point carries a name (show_path); the playback loop treats a non-null
                // getName() as the mark of a photo point, while plain track points are tested the
                // same way.
                point.setTitle(cursor.getString(cursor.getColumnIndex("tag")));
                point.setTime(cursor.getLong(cursor.getColumnIndex("create_time")));
                point.setName(cursor.getString(cursor.getColumnIndex("show_path")));
                //接着重组latlng
                LatLng latLng = new LatLng(cursor.getDouble(cursor.getColumnIndex("latitude")), cursor.getDouble(cursor.getColumnIndex("longitude")));
                point.setLatLng(latLng);
                PathPoint pathPoint = new PathPoint();
                pathPoint.setLatLng(point.getLatLng());
                pathPoint.setAddress(point.getName());
                pathPoint.setName(point.getTitle());
                pathPoint.setTime(point.getTime());
                pathPoint.setRemark(cursor.getString(cursor.getColumnIndex("picture_nor")));
                beans.add(pathPoint);
                //轨迹
                path.getPoints().add(point);
            }
            // beans is re-sorted after every path, and currentBean is reset to the earliest photo
            // so far; only the values from the last path remain.
            Collections.sort(beans, new PhotoTimeComparator(this));
            currentBean = beans.isEmpty() ? null :beans.get(0);
            nextBeanTime=(currentBean==null)?Long.MAX_VALUE: currentBean.getTime();
            Collections.sort(path.getPoints(), new PathPointTimeComparator(this));
            cursor.close();
        }
        DatabaseManager.getInstance().close();

        // Multi-path mode is recomputed from the actual count, replacing the intent extra; a
        // single path gets the default colour.
        isMultiPath = paths.size() > 1;
        if (!isMultiPath) paths.get(0).setColor(PathSegment.defaultColor());
        for (PathSegment path : paths) {
            PathTrack thread = new PathTrack(path);
            path.setThread(thread);
        }
    }

    private void initViews() {
        swiftStatue = (ImageView) findViewById(R.id.draw_ibt_interrupt);
        swiftStatue.setImageResource(R.mipmap.drawer_seekbar_pause);
        swiftStatue.setOnClickListener(new DrawPathClickListener(this));
        seekBar = (SeekBar) findViewById(R.id.draw_seekbar);
        progressText = (TextView) findViewById(R.id.draw_text);
        seekBar.setOnSeekBarChangeListener(new DrawPathSeekBarListener(this));
        // Three zoom levels below the maximum the map supports.
        targetZoom = aMap.getMaxZoomLevel() - 3;
        aMap.setOnCameraChangeListener(new DrawPathCameraListener(this));

        title = (TextView) findViewById(R.id.drawpath_txt_title);
        backButton = (ImageView) findViewById(R.id.drawpath_btn_back);
        backButton.setOnClickListener(new DrawPathConfirmClick(this));
        time = (TextView) findViewById(R.id.drawpath_txt_content_time);
        name = (TextView) findViewById(R.id.drawpath_txt_content_name);

        locationAdapter = new LocationAdapter();
        imageList = (RecyclerView) findViewById(R.id.rv_location_list);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        imageList.setLayoutManager(linearLayoutManager);
        imageList.setAdapter(locationAdapter);
        imageList.setItemAnimator(new DefaultItemAnimator());

        fab = (FloatingActionButton) findViewById(R.id.btn_flash);
        fab.setOnClickListener(new DrawPathPlayToggleClick(this));

        aMap.setOnCameraChangeListener(new CameraRedrawListener(this));
        aMap.setOnMarkerClickListener(new PathMarkerClickListener(this));
    }

    /**
     * Starts every track only when no MoveRunnable is running, so two runs of the same track never
     * draw at once. Otherwise nothing starts now and animating is set to true; each MoveRunnable
     * posts message 2 to the handler as it exits.
     */
    final void startThreads(ArrayList<PathSegment> paths) {
        //如果没有正在进行中的子线程就依次启动子线程的方法,否则等待正在进行中的线程完毕再启动
        if (runningThreads.get()==0) {
            for (PathSegment path : paths) {
                PathTrack thread = (PathTrack) path.getThread();
                Log.e("trackapp", "DrawPath: startThreads: 线程继续执行");
                thread.startMoving();
            }
            animating = false;
        }else {
            animating = true;
            Log.e("trackapp", "DrawPath: startThreads: 等待所有线程关闭,当前有"+runningThreads.get()+"线程正在运行中" );
        }
    }

    /**
     * Toggles playback. On resume before the end it only posts message 2 to the handler. On resume
     * at the end it rewinds: progress bar to 0, clock to startTime, clusters rebuilt, each track
     * paused at startTime. On pause before the end, each track is paused at the clock and the
     * camera is fitted around the avatars.
     */
    final void switchPlayStatus() {
        //如果已经暂停就设置为继续并处理相关图标,否则设置为暂停并处理相关图标
        if (paused) {
            animating=true;
            Log.e("trackapp", "DrawPath: swiftStatus: 继续运行");
            paused = false;
            // Playback counts as finished when the clock equals endTime exactly.
            if (currentTime != endTime) {
                Log.e("trackapp", "DrawPath: swiftStatus: 继续运行，没有结束");
                swiftStatue.setImageResource(R.mipmap.drawer_seekbar_pause);
                Message msg = new Message();
                msg.what = 2;
                handler.sendMessage(msg);
            } else {
                Log.e("trackapp", "DrawPath: swiftStatus: 继续运行，结束了");
                    swiftStatue.setImageResource(R.mipmap.drawer_seekbar_stop);
                    //重置进度条
                    seekBar.setProgress(0);
                    //重新刷新一下聚合覆盖物
                    DrawPath.setCurrentTime(startTime);
                    refreshClusters(aMap.getCameraPosition());
                    //将所有线程的进度重置到起点
                    for (PathSegment path : paths) {
                        PathTrack thread = (PathTrack) path.getThread();
                        // For an idle track, pause rewinds at once through changeProgress and
                        // posts message 2; for a running track it only records the position and
                        // clears canRun, and the track rewinds itself when its loop notices.
                        thread.pause(startTime);
                    }
                //修改播放按钮
                swiftStatue.setImageResource(R.mipmap.drawer_seekbar_pause);
            }
        } else {
            animating=false;
            Log.e("trackapp", "DrawPath: swiftStatus: 开始暂停");
            // When playback already reached endTime and is not paused, pressing only clears
            // animating and nothing else changes.
            if (currentTime != endTime) {
                Log.e("trackapp", "DrawPath: swiftStatus: 开始暂停，没有结束");
                swiftStatue.setImageResource(R.mipmap.drawer_seekbar_play);
                paused = true;
                for (PathSegment path : paths) {
                    PathTrack thread = (PathTrack) path.getThread();
                    thread.pause(DrawPath.getCurrentTime());
                }
                centerOnAvatars(paths);
            }
        }
    }

    private void startAnimation() {
        startThreads(paths);
    }

    /**
     * Moves the highlight cover to the tapped row, stores the row statically for rebinding, and
     * gives that row's track the camera through focus.
     */
    private void selectItem(int index, LocationAdapter.LocationViewHolder holder) {
        if (selectedCover != null) selectedCover.setVisibility(View.INVISIBLE);
        selectedCover = holder.coverView;
        holder.coverView.setVisibility(View.VISIBLE);
        selectedIndex = index;
        selectedHolder = holder;
        PathTrack thread = (PathTrack) paths.get(index).getThread();
        thread.focus();
    }

    private void showPathInfo(ArrayList<PathSegment> paths) {
        // In multi-path mode the label is the first path's name followed by a count of people; the
        // avatar list is hidden for a single path.
        String pathName = isMultiPath ? paths.get(0).getPath() + "等" + paths.size() + "人" : paths.get(0).getPath();
        if (!isMultiPath) imageList.setVisibility(View.INVISIBLE);
        name.setText("@" + pathName);
        // paths is already sorted in loadPaths, so the start comes from its first entry, while the
        // end is the maximum over all paths, starting from 0.
        startTime = paths.get(0).getStartTime();
        DrawPath.setCurrentTime(startTime);
        String startTimeText = (String) DateFormat.format("MM/dd kk:mm", startTime);
        endTime = 0;
        for (PathSegment path : paths) {
            endTime = Math.max(endTime, path.getEndTime());
        }
        String endTimeText = (String) DateFormat.format("MM/dd kk:mm", endTime);
        time.setText(startTimeText + " —— " + endTimeText);
        title.setText(isMultiPath ? "多人路径" : pathName);
        locationAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Only asks each track to stop: the loops read stopRequested at their checks, and the tick
        // loop tests only canRun, so a running track sees the stop at its next segment boundary.
        for (PathSegment path : paths) {
            PathTrack thread = (PathTrack) path.getThread();
            thread.requestStop();
        }
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onBackPressed() {
        for (PathSegment path : paths) {
            PathTrack thread = (PathTrack) path.getThread();
            thread.requestStop();
        }
        // Stops the tracks the same way as onDestroy and sets result code 1092 before finishing.
        setResult(1092);
        finish();
    }

    /**
     * Receives the background threads' messages: 0 per animation tick, 1 when a track ending at
     * the overall endTime finishes, 2 when a run ends or an idle track is rewound, and -2 with the
     * path index in obj when a track's active state changes.
     */
    Handler handler = new ProgressHandler(this);

    /**
     * Animation state for one path. The Thread object itself is never started; startMoving runs a
     * fresh MoveRunnable on a new Thread each time, and all runs share the fields below.
     */
    class PathTrack extends Thread {
        /**
         * Points already replayed (passedPoints) and still to replay (leftPoints); together they
         * split a copy of points around the clock, with an interpolated point shared between them
         * after a seek.
         */
        PathSegment path;
        /**
         * Time the next run starts from: MoveRunnable waits until the clock reaches it, and
         * changeProgress (through redrawProgress) moves it to the seek position.
         */
        long segmentStart = 0;
        /**
         * This path's full duration, used to turn a segment's time span into a share of the
         * playback.
         */
        long segmentDuration = 0;
        /**
         * Set by focus; makes the loop aim the camera at this track's segment and follow the
         * marker at every tick.
         */
        boolean fastForward = false;
        long endTime = 0;
        ArrayList<PathSegment.PathPoint> points;
        ArrayList<PathSegment.PathPoint> leftPoints;
        ArrayList<PathSegment.PathPoint> passedPoints;
        ArrayList<Polyline> polylines;
        /**
         * Cleared to ask a running loop to pause at pausePosition; the run's closing block sets it
         * back to true.
         */
        private volatile boolean canRun = true;
        private volatile boolean stopRequested = false;
        private volatile long pausePosition = 0L;
        /**
         * True only while a MoveRunnable body is executing; pause uses it to choose between
         * signalling the loop and rewinding directly.
         */
        private volatile boolean alive = false;
        /**
         * Current segment ends, read by centerPath from the UI side.
         */
        LatLng startPoint;//当前绘制线段起点
        LatLng endPoint;//当前绘制线段终点
        private Marker beanMarker;
        ArrayList<PathMarker> beanMarkers;

        /**
         * Needs at least two points because endPoint is read from index 1. It builds the avatar
         * marker at the first point. With markerType 1 the marker is made of seven frames, each
         * showing the avatar over a different foot image, cycled with period 1; otherwise it is
         * one frame with the foot hidden.
         */
        public PathTrack(PathSegment path) {
            this.path = path;
            points = path.getPoints();
            leftPoints = copyPoints(points);
            Log.e("trackapp", "myThread: myThread: leftedBeans.size():" + leftPoints.size());
            passedPoints = new ArrayList<>();
            polylines = new ArrayList<>();
            beanMarkers = new ArrayList<>(0);
            //初始化时间数据
            segmentStart = path.getStartTime();
            segmentDuration = path.getEndTime() - path.getStartTime();
            endTime = path.getEndTime();
            startPoint = points.get(0).getLatLng();
            endPoint = points.get(1).getLatLng();
            //初始化图像
            ArrayList<BitmapDescriptor> footList = new ArrayList<>();
            BitmapDescriptor footImg;
            MarkerOptions beanMarkerOptions = new MarkerOptions();
            beanMarkerOptions.setFlat(false);
            beanMarkerOptions.anchor(0.5f, 0.5f);
            if (APPAplication.markerType == 1) {
                ArrayList<Integer> feetImages = new ArrayList<Integer>();
                feetImages.add(R.mipmap.map_path_foot_001);
                feetImages.add(R.mipmap.map_path_foot_002);
                feetImages.add(R.mipmap.map_path_foot_003);
                feetImages.add(R.mipmap.map_path_foot_004);
                feetImages.add(R.mipmap.map_path_foot_005);
                feetImages.add(R.mipmap.map_path_foot_006);
                feetImages.add(R.mipmap.map_path_foot_007);
                for (int i : feetImages) {
                    View tempView = View.inflate(DrawPath.this, R.layout.map_bean_draw, null);
                    CircleImageView bean_head = (CircleImageView) tempView.findViewById(R.id.iv_bean_head);
                    ImageView bean_foot = (ImageView) tempView.findViewById(R.id.img_foot);
                    File file = new File(path.getLabel());
                    RequestCreator request;
                    // The label is used as a local file path for the avatar; when no such file
                    // exists the app logo is loaded instead.
                    if (file.exists()) {
                        request = Picasso.get().load(file);
                    } else {
                        request = Picasso.get().load(R.mipmap.logo);
                    }
                    request.placeholder(R.mipmap.logo);
                    request.resize(115, 115);
                    request.error(R.mipmap.chat_icon_home);
                    request.into(bean_head);
                    bean_foot.setImageResource(i);
                    footImg = BitmapDescriptorFactory.fromView(tempView);
                    footList.add(footImg);
                }
                beanMarkerOptions.icons(footList);
                beanMarkerOptions.period(1);
            } else {
                View tempView = View.inflate(DrawPath.this, R.layout.map_bean_draw, null);
                CircleImageView bean_head = (CircleImageView) tempView.findViewById(R.id.iv_bean_head);
                ImageView bean_foot = (ImageView) tempView.findViewById(R.id.img_foot);
                File file = new File(path.getLabel());
                RequestCreator request;
                if (file.exists()) {
                    request = Picasso.get().load(file);
                } else {
                    request = Picasso.get().load(R.mipmap.logo);
                }
                request.placeholder(R.mipmap.logo);
                request.resize(115, 115);
                request.error(R.mipmap.chat_icon_home);
                request.into(bean_head);
                bean_foot.setVisibility(View.INVISIBLE);
                footImg = BitmapDescriptorFactory.fromView(tempView);
                beanMarkerOptions.icon(footImg);
            }
            beanMarkerOptions.position(startPoint);
            beanMarker = aMap.addMarker(beanMarkerOptions);
            // Z index 1 keeps the moving avatar above the track lines; the run's closing block
            // lowers it to -1.
            beanMarker.setZIndex(1.0f);
        }

        /**
         * A new list with the same point objects, so removing from leftPoints never touches the
         * path's own points.
         */
        private ArrayList<PathSegment.PathPoint> copyPoints(ArrayList<PathSegment.PathPoint> src) {
            ArrayList<PathSegment.PathPoint> copy = new ArrayList<>(src);
            return copy;
        }

        private void showBean(PathSegment.PathPoint point) {
        }

        /**
         * Redraws this track for a seek position set through changeProgress: it drops bubble
         * markers later than pausePosition, replaces the drawn line with one polyline through
         * passedPoints, and puts the avatar on the next point to replay.
         */
        private void redrawProgress() {
            passedPoints.size();
            int index = 0;
            path.setActive(false);
            Message msg = new Message();
            msg.what = -2;
            msg.obj = paths.indexOf(path);
            //关闭该关闭的气泡
            for (Iterator<PathMarker> iterator = beanMarkers.iterator(); iterator.hasNext(); ) {
                PathMarker nextMarker = iterator.next();
                //时间晚于暂停位置的气泡移除
                if (nextMarker.getTime() > pausePosition) {
                    Marker marker = nextMarker.getMarker();
                    marker.remove();
                    iterator.remove();
                    DrawPath.this.markers.remove(nextMarker);
                }
            }

            for (PathSegment.PathPoint passedBean : passedPoints) {
                if (passedBean.getName() != null) showBean(passedBean);
            }
            for (Iterator<Polyline> iterator = polylines.iterator(); iterator.hasNext(); ) {
                Polyline polyline = iterator.next();
                polyline.remove();
                iterator.remove();
            }
            PolylineOptions nextSegmentOption = new PolylineOptions();

            for (int j = 0; j < passedPoints.size(); j++) {
                nextSegmentOption.add(passedPoints.get(j).getLatLng());
            }
            nextSegmentOption.width(10);
            nextSegmentOption.color(path.getColor());
            nextSegmentOption.visible(true);
            nextSegmentOption.lineJoinType(PolylineOptions.LineJoinType.LineJoinRound);
            Polyline segment = aMap.addPolyline(nextSegmentOption);
            polylines.listIterator().add(segment);

            // After a mid-path seek, leftPoints[0] is the interpolated point and the avatar goes
            // there; if every point has passed, it sits on the last passed point instead.
            ArrayList<PathSegment.PathPoint> list = leftPoints.isEmpty() ? passedPoints : leftPoints;
            if (leftPoints.isEmpty()) index = passedPoints.size() - 1;

            PathSegment.PathPoint targetInterpolation = list.get(index);
            beanMarker.setPosition(targetInterpolation.getLatLng());
            // The next run waits for the clock to reach this time, and its first segment starts
            // there.
            segmentStart = targetInterpolation.getTime();
        }

        public void requestStop() {
            stopRequested = true;
        }

        /**
         * Moves this track to time to: points earlier than to become passed, and the first later
         * point ends the scan. If a point before it exists, the position is interpolated linearly
         * and shared by both lists. For example, to 1500 between a point at time 1000, latitude
         * 30.0, and one at 2000, latitude 30.1, gives ratio 0.5 and latitude 30.05.
         */
        public void changeProgress(long to) {

            // Seeking also moves the shared clock, so other tracks and the photo logic see the new
            // time.
            DrawPath.setCurrentTime(to);
            passedPoints.clear();
            leftPoints = copyPoints(points);
            Log.e("trackapp", "myThread: changeProgress: leftedBeans.size():" + leftPoints.size());
            PathSegment.PathPoint before = null;
            for (Iterator<PathSegment.PathPoint> iterator = leftPoints.iterator(); iterator.hasNext(); ) {
                PathSegment.PathPoint current = iterator.next();
                if (to > current.getTime()) {
                    Log.e("trackapp", "myThread: changeProgress: now_time>positionBean.getTime() = " + to + ">" + current.getTime() + "  " + (to > current.getTime()));
                    passedPoints.add(current);
                    iterator.remove();
                    before = current;
                    continue;
                }
                // When to comes before the path's first point, before is null, nothing is passed,
                // and all points stay to replay.
                if (to < current.getTime()) {
                    if (before != null) {
                        float ratio = (to - before.getTime()) / ((float) current.getTime() - before.getTime());
                        PathSegment.PathPoint interpolatedPoint = new PathSegment.PathPoint();
                        interpolatedPoint.setTime(to);
                        Double lat = before.getLatLng().latitude + ((float) current.getLatLng().latitude - (float) before.getLatLng().latitude) * ratio;
                        Double lng = before.getLatLng().longitude + ratio * ((float) current.getLatLng().longitude - (float) before.getLatLng().longitude);
                        interpolatedPoint.setLatLng(new LatLng(lat, lng));
                        passedPoints.add(interpolatedPoint);
                        leftPoints.add(0, interpolatedPoint);
                    }
                } else {
                    // A point exactly at to is added to passed and also stays in leftPoints, so it
                    // starts the next run.
                    if (before != null) {
                        passedPoints.add(current);
                    }
                }
                break;
            }
            redrawProgress();
        }

        /**
         * Gives this track the camera: later segments and ticks follow its marker, and centerPath
         * stops refitting because activeIndex is set.
         */
        public void focus() {
            fastForward = true;
            activeIndex = paths.indexOf(path);
            followCamera = false;
            aMap.moveCamera(CameraUpdateFactory.newLatLng(beanMarker.getPosition()));
        }


        /**
         * Called from the UI thread. A running loop is only signalled and rewinds itself to
         * pausePosition when it next checks canRun. An idle track is repositioned at once, and
         * message 2 is posted.
         */
        public void pause(long pausePosition) {
            //如果当前线程在运行态,就修改标记并记录暂停时间,否则修改标记并修改时间
            if (alive) {
                this.pausePosition = pausePosition;
                canRun = false;
                Log.e("trackapp", "myThread: pause: 线程在运行状态，已设置暂停标志");
            } else {
                canRun = true;
                this.pausePosition = pausePosition;
                changeProgress(pausePosition);
                Message msg = new Message();
                msg.what = 2;
                handler.sendMessage(msg);
                Log.e("trackapp", "myThread: pause: 线程在停止状态，已取消暂停标志");
            }
        }

        /**
         * Each call starts a new thread; startThreads keeps calls apart by requiring
         * runningThreads to be zero.
         */
        public void startMoving() {
            //启动多线程执行MoveRunnable 线程
            new Thread(new MoveRunnable()).start();
        }

        final DrawPath getOuter() {
            return DrawPath.this;
        }

        /**
         * One playback run: wait until the clock reaches segmentStart, then animate every
         * remaining segment, and finally run the closing block. Leaving the labelled block through
         * stop or pause skips to that closing block, while the return paths in the catch blocks
         * leave run without it.
         */
        class MoveRunnable implements Runnable {
            @Override
            public void run() {
                //如果是启动状态,就记录当前线程
                runningThreads.incrementAndGet();
                alive = true;
                Log.e("trackapp", "myThread: run: 已经开启线程，当前执行的线程总数有：" + runningThreads.get());
                moving:
                {
                    // While another track moves the clock, this one waits in 200 ms sleeps; a
                    // pause during the wait still rewinds it to pausePosition, and a track marked
                    // active is set inactive and reported with -2.
                    while (DrawPath.getCurrentTime() < segmentStart) {
                        if (stopRequested) {
                            Log.e("trackapp", "myThread: run: 检测出退出，未开始的线程循环执行退出");
                            break moving;
                        }
                        if (!canRun) {
                            Log.e("trackapp", "myThread: run: 检测出暂停，未开始的线程循环执行退出");
                            changeProgress(pausePosition);
                            break moving;
                        }
                        if (path.isActive()) {
                            path.setActive(false);
                            Message msg = new Message();
                            msg.what = -2;
                            msg.obj = getOuter().paths.indexOf(path);
                            handler.sendMessage(msg);
                        }

                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    // The track is now drawing, so its row's state icon is switched on through
                    // message -2.
                    path.setActive(true);
                    Message activeMsg = new Message();
                    activeMsg.what = -2;
                    activeMsg.obj = getOuter().paths.indexOf(path);
                    handler.sendMessage(activeMsg);

                    int index = 0;
                    Long runStart = System.currentTimeMillis();
                    if (leftPoints != null && leftPoints.size() != 0) {
                        //根据轨迹点的选取规则,记录第一个点位
                        LatLng lastPosition = leftPoints.get(index).getLatLng();
                        try {
                            // Stop, pause and interrupt are checked once per segment; the tick
                            // loop below checks only canRun.
                            for (; index < leftPoints.size() - 1; index++) {
                                if (stopRequested) {
                                    Log.e("trackapp", "myThread: run: 检测出退出，未开始的线程循环执行退出");
                                    break moving;
                                }
                                if (!canRun) {
                                    Log.e("trackapp", "myThread: run: 检测出暂停，外层循环执行退出");
                                    changeProgress(pausePosition);
                                    break moving;
                                }

                                //设置轨迹动画执行开始的时间
                                segmentStart = leftPoints.get(index).getTime();
                                // Each segment begins by setting the shared clock to its start
                                // time, so several tracks running at once each write the clock.
                                setCurrentTime(segmentStart);
                                if (Thread.interrupted()) {
                                    Log.e("trackapp", "停止了外循环");
                                    throw new InterruptedException();
                                }
                                //设置随拍图,每个轨迹段第一个随拍图要优先显示
                                PathSegment.PathPoint firstBean = leftPoints.get(index);
                                PathSegment.PathPoint secondBean = null;
                                if (index == leftPoints.size() - 2) {
                                    //检测到当前为轨迹最后一段就显示终点的随拍图
                                    secondBean = leftPoints.get(leftPoints.size() - 1);
                                }
                                //显示随拍图
                                if (firstBean.getName() != null) {
                                    showBean(firstBean);
                                }
                                if (secondBean != null && secondBean.getName() != null)
                                    showBean(firstBean);
                                //取出当前绘制的线段的起点终点
                                LatLng startPoint = leftPoints.get(index).getLatLng();
                                LatLng endPoint = leftPoints.get(index + 1).getLatLng();
                                PathTrack.this.startPoint = startPoint;
                                PathTrack.this.endPoint = endPoint;

                                //修正当前视图范围,让动画点在当前视图范围内
                                {
                                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                                    builder.include(startPoint);
                                    builder.include(endPoint);
                                    CameraUpdate update = CameraUpdateFactory.newLatLngBounds(builder.build(), 200);
                                    // Camera choice per segment: a focused track fits its own
                                    // segment, otherwise followCamera fits every path, otherwise
                                    // centerPath fits all tracks' current segments.
                                    if (fastForward) {
                                        aMap.moveCamera(update);
                                    } else if (followCamera) {
                                        fitBounds(paths);
                                    } else {
                                        centerPath(paths);
                                    }
                                }
                                //修正当前气泡位置和方向
                                beanMarker.setPosition(startPoint);
                                double angle = bearing(startPoint, endPoint);
                                beanMarker.setRotateAngle((float) angle);
                                //根据当前线段在所有轨迹段的比例计算出绘制该段需要的次数,该比例乘以每段的当前选中轨迹的的时间定
                                float percent = (float) (leftPoints.get(index + 1).getTime() - leftPoints.get(index).getTime()) / segmentDuration;
                                float currentPathRatio = (float) segmentDuration / (DrawPath.this.endTime - DrawPath.this.startTime);
                                float spendTime = percent * currentPathRatio;
                                int drawCount = (int) (tickScale * spendTime / sleepInterval) + 1;
                                long aimTime = (long) (spendTime * tickScale % sleepInterval);

                                for (int i = 1; i <= drawCount; i++) {
                                    if (!canRun) {
                                        Log.e("trackapp", "myThread: run: 检测出暂停，里层循环执行退出");
                                        changeProgress(pausePosition);
                                        break moving;
                                    }
                                    if (Thread.interrupted()) {
                                        Log.e("trackapp", "停止了里循环");
                                    }


                                    // drawRate runs from 1/drawCount up to exactly 1, so the last
                                    // tick lands on the segment's end point.
                                    float drawRate = (float) i / drawCount;
                                    double lon = startPoint.latitude + (endPoint.latitude - startPoint.latitude) * drawRate;
                                    double lat = startPoint.longitude + (endPoint.longitude - startPoint.longitude) * drawRate;
                                    LatLng curPosition = new LatLng(lon, lat);
                                    // The clock moves in step with the marker; a computed time of
                                    // 0 leaves the clock unchanged.
                                    long time = leftPoints.get(index).getTime() + (long) (drawRate * (leftPoints.get(index + 1).getTime() - leftPoints.get(index).getTime()));
                                    if (time != 0) setCurrentTime(time);


                                    //移动气泡
                                    beanMarker.setPosition(curPosition);
                                    //绘制新线段
                                    {
                                        PolylineOptions nextSegmentOption = new PolylineOptions();
                                        nextSegmentOption.color(path.getColor());
                                        nextSegmentOption.width(10);
                                        nextSegmentOption.visible(true);
                                        nextSegmentOption.lineJoinType(PolylineOptions.LineJoinType.LineJoinRound);
                                        // Each tick adds its own short polyline from the previous
                                        // tick's position; drawFinishedPaths and redrawProgress
                                        // later replace these with one line.
                                        nextSegmentOption.add(curPosition, lastPosition);
                                        Polyline segment = aMap.addPolyline(nextSegmentOption);
                                        polylines.listIterator().add(segment);
                                    }
                                    //更新镜头绘点
                                    if (fastForward) {
                                        aMap.moveCamera(CameraUpdateFactory.newLatLng(curPosition));
                                    } else if (followCamera) {
                                    }
                                    // Message 0 tells the handler one tick has been drawn.
                                    Message msg = new Message();
                                    msg.what = 0;
                                    handler.sendMessage(msg);
                                    lastPosition = curPosition;
                                    try {
                                        if (i == drawCount) {
                                            Thread.sleep(aimTime);
                                        } else {
                                            Thread.sleep(sleepInterval);
                                        }
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                        Log.e("trackapp", "抓到了里循环：InterruptedException,程序准备退出");
                                        // Restores the interrupt flag, so the next segment's
                                        // Thread.interrupted() check throws and the outer catch
                                        // ends the run.
                                        Thread.currentThread().interrupt();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Log.e("trackapp", "抓到了里循环：Exception");
                                        return;
                                    }
                                }
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            Log.e("trackapp", "抓到了外循环：InterruptedException");
                            return;
                        }

                        // Only a track ending at the overall end posts message 1; if several
                        // tracks share that end time, each of them posts it.
                        if (endTime == getOuter().endTime) {
                            Message msg = new Message();
                            msg.what = 1;
                            DrawPath.this.handler.sendMessage(msg);
                        }
                        path.setActive(false);
                        Message msg = new Message();
                        msg.what = -2;
                        msg.obj = getOuter().paths.indexOf(path);
                        handler.sendMessage(msg);
                        Log.e("trackapp", "spendTime=" + (System.currentTimeMillis() - runStart));
                    }
                }

                // Reached after a finished run or a stop or pause: the avatar drops below the
                // lines, canRun is reset so the next startMoving can run, and the running count
                // drops before message 2 is posted.
                beanMarker.setZIndex(-1);
                canRun = true;
                Log.e("trackapp", "myThread: run: 状态改变至可运行flag:" + canRun);

                runningThreads.decrementAndGet();
                alive = false;
                Log.e("trackapp", "myThread: run: 已经关闭线程，当前执行的线程总数有：" + runningThreads.get());

                Message msg = new Message();
                msg.what = 2;
                handler.sendMessage(msg);
            }
        }

    }

    /**
     * One row per path showing its avatar, name, active icon and selection cover.
     */
    class LocationAdapter extends RecyclerView.Adapter<LocationAdapter.LocationViewHolder> {

        /**
         * Rebinds every row.
         */
        void refresh() {
            notifyDataSetChanged();
        }

        /**
         * Redraws the row of the path whose active state changed, so its state icon follows.
         */
        void setSelectedIndex(int index) {
            notifyItemChanged(index);
        }

        @Override
        public int getItemCount() {
            return paths.size();
        }

        /**
         * Each bind attaches a new click listener for this position. The state icon shows whether
         * the path is drawing now. The cover is shown only on the selected row.
         */
        @Override
        public void onBindViewHolder(LocationViewHolder holder, int position) {
            LocationClickListener itemListener = new LocationClickListener(holder, position);
            LocationLongClickListener itemLongListener = new LocationLongClickListener(holder, position);
            holder.itemLayout.setOnClickListener(itemListener);

            File file = new File(paths.get(position).getLabel());
            RequestCreator request;
            if (file.exists()) {
                request = Picasso.get().load(file);
                request.placeholder(R.mipmap.logo);
                request.resize(115, 115);
                request.error(R.mipmap.chat_icon_home);
                // The two avatar branches differ only in the source and in the callback object
                // passed to Picasso.
                request.into(holder.avatarView, new DrawPathImageCallback(this));
            } else {
                request = Picasso.get().load(R.mipmap.logo);
                request.placeholder(R.mipmap.logo);
                request.resize(115, 115);
                request.error(R.mipmap.chat_icon_home);
                request.into(holder.avatarView, new DrawPathImageCallbackB(this));
            }

            holder.stateIcon.setVisibility(paths.get(position).isActive() ? View.VISIBLE : View.INVISIBLE);
            holder.titleView.setText(paths.get(position).getPath());
            holder.coverView.setVisibility(View.INVISIBLE);

            // A recycled holder can now show the selected row, so selectedCover is pointed at this
            // holder's cover, letting the next selectItem hide the right view.
            if (selectedCover == null || position != selectedIndex) {
                holder.coverView.setVisibility(View.INVISIBLE);
            } else {
                holder.coverView.setVisibility(View.VISIBLE);
                selectedCover = holder.coverView;
            }
        }

        @Override
        public LocationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(DrawPath.this).inflate(R.layout.location_list_item, parent, false);
            return new LocationViewHolder(view);
        }

        class LocationViewHolder extends RecyclerView.ViewHolder {
            private ImageView avatarView;
            private ImageView stateIcon;
            private TextView titleView;
            private TextView coverView;
            private RelativeLayout itemLayout;

            public LocationViewHolder(View itemView) {
                super(itemView);
                this.avatarView = (ImageView) itemView.findViewById(R.id.iv_location_item);
                this.stateIcon = (ImageView) itemView.findViewById(R.id.iv_location_item_state);
                this.titleView = (TextView) itemView.findViewById(R.id.tv_location_item);
                this.coverView = (TextView) itemView.findViewById(R.id.cover);
                this.itemLayout = (RelativeLayout) itemView.findViewById(R.id.layout_item);
            }
        }

        /**
         * Holds the row's holder (c) and position (d) and passes them to selectItem after
         * DebouncedClickListener filters repeated taps.
         */
        private class LocationClickListener extends DebouncedClickListener {
            LocationViewHolder c;
            int d;

            public LocationClickListener(LocationViewHolder holder, int position) {
                this.c = holder;
                this.d = position;
            }

            @Override
            protected void onDebouncedClick(View v) {
                selectItem(d, c);
            }
        }

        /**
         * Holds the holder (a) and position (b); onLongClick returns false, so a long press is not
         * consumed.
         */
        private class LocationLongClickListener implements View.OnLongClickListener {
            LocationViewHolder a;
            int b;

            public LocationLongClickListener(LocationViewHolder holder, int position) {
                this.a = holder;
                this.b = position;
            }

            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        }
    }
}
