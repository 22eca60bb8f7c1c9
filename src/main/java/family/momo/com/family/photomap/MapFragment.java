/*
 * Shows a circle's members on an AMap map and lets the user play back their paths and view
 * geotagged photos. The lifecycle sets up views, handlers, the map, the location client and a
 * broadcast receiver, then reads photos from the local myAlbum table. Each time the page is shown,
 * requestLocations rebuilds the member list from the latestLocation table, which holds self at
 * index 0 and the others newest first. MapHandler rewrites that table when given a JSON array of
 * positions for the current circle. resetEasyMarkers keeps only the photos near the viewport and
 * groups them into clusters. The time-range popups feed requestPathRecords, and PathHandler parses
 * the reply into the static pathList and opens DrawPath. The static fields are shared by every
 * instance.
 */
package family.momo.com.family.photomap;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MyLocationStyle;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import family.momo.com.family.APPAplication;
import family.momo.com.family.DefinedViews.LoadingView.Dialog_Loading;
import family.momo.com.family.MainActivity;
import family.momo.com.family.R;
import family.momo.com.family.album.AlbumSyncManager;
import family.momo.com.family.album.DebouncedClickListener;
import family.momo.com.family.database.DatabaseManager;
import family.momo.com.family.database.DatabaseUtil;
import family.momo.com.family.map.DrawPath;
import family.momo.com.family.map.EasyPickerView;
import family.momo.com.family.map.LocationRecord;
import family.momo.com.family.map.LocationService;
import family.momo.com.family.map.MapSettingsStore;
import family.momo.com.family.map.MarkerCluster;
import family.momo.com.family.map.PathPoint;
import family.momo.com.family.map.PathSegment;
import family.momo.com.family.util.DisplayUtil;
import family.momo.com.family.util.TimeUtil;
import family.momo.com.family.util.http.FileDownloader;
import family.momo.com.family.util.http.GpsUtil;
import family.momo.com.family.util.http.HttpUtil;
import family.momo.com.family.util.http.UrlPaths;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static fields are shared by every instance and outlive the fragment, so PathHandler can leave
 * path data in pathList for DrawPath, and the time range chosen in one popup is still there when
 * the next popup opens.
 */
public class MapFragment extends Fragment {
    private View mapItemLayout;
    /**
     * Both start at 300 px and are replaced by the display size in initViews. resetEasyMarkers
     * uses them for its viewport test and showPathPopup uses screenWidth for its width, so both
     * see the 300 defaults until initViews has run.
     */
    public static int screenWidth = 300;
    public static int screenHeight = 300;
    /**
     * Created in initLocationClient, restarted by onPageShown and onActivityResult, and stopped
     * and destroyed in onDestroy; since it is static, a second instance replaces the first one's
     * client.
     */
    public static AMapLocationClient locationClient = null;
    /**
     * Set only after initLocationClient has configured the client and started it.
     */
    public static boolean locationStarted = false; //是否定位开始

    /**
     * Filled by loadOfflineLocations from this user's latestLocation row; uploadEasyPhoto reads
     * latitude and longitude from it directly, so a position must be loaded before a photo is
     * posted.
     */
    public static LatLng currentLatLng = null; //当前经纬度
    /**
     * Kept in step with currentLatLng by loadOfflineLocations and used as the label of the self
     * entry at index 0.
     */
    public static String currentAddress = ""; //当前地址
    /**
     * Index into locations, not a user id; onBindViewHolder compares each bound position with it
     * to restore the selection border on recycled rows.
     */
    public static int selectedIndex = 0; //选中的item下标
    /**
     * Set together with selectedIndex in selectLocation; the selection border itself is tracked
     * through selectedCover.
     */
    static LocationAdapter.LocationViewHolder selectedHolder; //选中的item
    /**
     * Root of the time-range popup; initTimePickers looks its pickers up here, so showMorePopup
     * assigns it before calling initTimePickers.
     */
    public static View infoView; //弹出框的布局
    /**
     * Cleared and refilled by PathHandler, one segment per user, before DrawPath is started.
     */
    public static ArrayList<PathSegment> pathList = new ArrayList<PathSegment>(); //路径数据
    /**
     * Day indexes 0..6 point into the seven labels built by initTimePickers, where 6 is today and
     * 0 is six days ago; the default start is six days ago at 08:00.
     */
    static int dayStartIndex = 0, startHour = 8, startMinute = 0; //选择的起始时间的日期下标，小时，分钟
    /**
     * The default end is today at 23:59, so the two defaults together cover the whole week the
     * pickers can show.
     */
    static int dayEndIndex = 6, endHour = 23, endMinute = 59; //选择的结束时间的日期下标，小时，分钟
    static float zoomLevel = 0; //地图缩放等级

    /***************************************************控件*****************************************/
    private ImageView beanHeadImage; //地图上点的头像
    private ImageView beanBgImage; //地图上的点的背景图
    private FloatingActionButton flashButton, pathButton, graphButton, managementButton;
    FloatingActionButton settingButton, easyButton, multButton, markButton;
    LinearLayout managementLayout;
    TextView easyText; //随拍text
    RecyclerView locationList;
    LinearLayoutManager locationLayoutManager;
    TextView locationInfoText; //显示上次定位的textview

    /***************************************************集合*****************************************/
    ArrayList<Marker> markers;
    ArrayList<LocationRecord> locations;

    /***************************************************自定义*****************************************/
    LocationAdapter locationAdapter; //适配器
    PopupWindow morePopup; //时间选择面板
    PopupWindow pathPopup; //路径查看面板
    public AMapLocationListener locationListener; //高德地图定位监听器
    public AMapLocationClientOption locationOption = null; //定位参数设置
    private MyLocationStyle locationStyle; //定位样式设置
    /***************************************************其他*****************************************/
    FloatingActionButton locationButton; //限制定位按钮
    /**
     * The border view of the selected row; selectLocation hides the previous one before showing
     * the new one, and onResume clears it unless an upload is pending.
     */
    TextView selectedCover; //当前选中的人的头像边框
    /**
     * Parsed from the selected record's name field; while it is non-null, resetEasyMarkers drops
     * every photo from any other user, even photos inside the viewport.
     */
    Integer selectedUserId; //当前选中的用户号
    /***************************************************地图相关*****************************************/
    AMap aMap;
    /**
     * Set in onPause and cleared in onResume; MapHandler and MsgReceiver drop their updates while
     * it is true, so nothing is redrawn behind a paused screen.
     */
    boolean paused = false; //界面是否暂停
    private MapView mapView = null; //高德地图

    /***************************************************是否*****************************************/
    boolean locationShareOpen = true; //是否开始定位
    /**
     * The state of the member's sharing switch, derived in updateLimitCircle from the
     * excluded-circle list, drives the open or closed button icon and the visible flag of the self
     * entry.
     */
    boolean cameraFollow = true; //摄像头是否跟随
    /**
     * Makes only the first onPageShown fit the camera around every member; onDestroy sets it back.
     */
    boolean firstLoad = true; //是否第一次加载
    /***************************************************随拍*****************************************/
    ArrayList<PathPoint> allEasyPhotos = new ArrayList<>();
    /**
     * The subset of allEasyPhotos near the viewport, rebuilt on each resetEasyMarkers pass; the
     * list order is the upload order from the query.
     */
    ArrayList<PathPoint> visibleEasyPhotos = new ArrayList<>();
    /**
     * Photos whose projected point falls outside the padded screen; photos filtered out by the
     * selected-user rule go into neither list.
     */
    ArrayList<PathPoint> outsidePhotos = new ArrayList<>();
    /**
     * Clusters built in one resetEasyMarkers pass; a photo joins the first cluster whose bounds
     * contain its position.
     */
    LinkedList<MarkerCluster> easyMarkerViews = new LinkedList<>();
    /**
     * Markers from the previous pass; resetEasyMarkers removes each from the map and empties the
     * list before drawing again.
     */
    volatile ArrayList<com.amap.api.maps.model.Marker> easyMarkers = new ArrayList<Marker>();
    /**
     * The picture_id of a photo just uploaded, matched against PathPoint.getOrder. While it is
     * set, resetEasyMarkers forces the album display on and gives that photo's cluster the blue
     * background, then clears it after one pass.
     */
    Integer uploadedEasyId = null;
    boolean mapReady = true;
    /**
     * True only while the map page is shown; resetEasyMarkers and MsgReceiver do nothing while it
     * is false.
     */
    boolean easyMode = false;
    Handler mapHandler; //地图相关的handler
    Handler pathHandler; //路径相关的handler
    Handler errorHandler; //错误的handler
    Handler uiHandler = new Handler();
    TextView startTimeText, endTimeText;
    /***************************************************时间选择器*****************************************/
    boolean pickerInitialized = false;
    /**
     * Each picker is looked up in infoView while it is still null or while pickerInitialized is
     * false; once pickerInitialized is true, the views already found are reused.
     */
    private EasyPickerView dayPicker;
    private EasyPickerView hourPicker;
    private EasyPickerView minutePicker;
    private MsgReceiver msgReceiver;
    /**
     * Posted 3000 ms after a selection; selectLocation removes it before posting again, so a quick
     * second tap restarts the countdown instead of stacking two runs.
     */
    Runnable hideInfoTask;
    /**
     * Tracks visibility through onActivityCreated and onHiddenChanged; onResume requests locations
     * only while it is true.
     */
    boolean shown = false;
    /**
     * requestPathRecords creates it only when it is null, and PathHandler dismisses it and sets it
     * back to null, so repeated queries share one dialog.
     */
    Dialog_Loading loadingDialog = null;

    /**
     * 选择定位初始地点
     *
     * @param position 位置
     * @param holder   点击的holder
     */

    void selectLocation(int position,
                                LocationAdapter.LocationViewHolder holder) {
        // Centres on the tapped member, marks its row, brings its avatar marker to the front,
        // shows its last fix for three seconds and refilters the photos to that member. position
        // must be valid in locations and holder must be the row that was bound at that position.
        aMap.showBuildings(true);
        locationStyle.myLocationType(3);
        aMap.setMyLocationStyle(locationStyle);

        //隐藏上一个选中的
        if (selectedCover != null) {
            selectedCover.setVisibility(View.INVISIBLE);
        }
        //选择联系人的头像
        selectedCover = holder.itemCoverText;
        // The record's name field holds the user id as a decimal string; Integer.valueOf throws
        // NumberFormatException on any other text. The same field is compared with
        // PathPoint.getIndex in resetEasyMarkers.
        selectedUserId = Integer.valueOf(locations.get(position).name);
        holder.itemCoverText.setVisibility(View.VISIBLE);

        if (locations.get(position).latLng != null) {
            // Members with no known position keep the current camera; the others are animated to
            // three levels below the map's maximum zoom.
            animateToLocation(locations.get(position).latLng, aMap.getMaxZoomLevel() - 3);
        }

        selectedIndex = position;
        selectedHolder = holder;
        // The row's marker is null while its avatar is still loading.
        if (locations.get(position).marker != null) {
            locations.get(position).marker.setToTop();
        }

        //显示上次时间
        String prefix = "上次定位" + " " + locations.get(position).label;
        long time = locations.get(position).time;
        Date date = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd   HH:mm");
        locationInfoText.setVisibility(View.VISIBLE);
        locationInfoText.setText(prefix + "\n " + sdf.format(date));
        uiHandler.removeCallbacks(hideInfoTask);
        uiHandler.postDelayed(hideInfoTask, 3000);
        // Run here because selectedUserId just changed, and the photo filter in resetEasyMarkers
        // depends on it.
        resetEasyMarkers(aMap.getCameraPosition());
    }

    /**
     * Binds the MapView, configures the my-location style and registers the touch, marker and
     * camera listeners. Every call takes the map from mapView again, so aMap always matches the
     * current view.
     */
    private void initMap(Bundle savedInstanceState) {
        Log.e("momo", "MapFragment: openMap: 设置打开地图");
        mapView = (MapView) getView().findViewById(R.id.map);
        // MapView must receive onCreate with the saved state before getMap is called; onPause,
        // onResume, onSaveInstanceState and onDestroy forward the other lifecycle calls.
        mapView.onCreate(savedInstanceState);

        if (aMap == null) {
            aMap = mapView.getMap();
            Log.e("momo", "MapFragment: openMap: amap为空，赋值一个");
        } else {
            Log.e("momo", "MapFragment: openMap: amap不为空，赋值一个");
            aMap = mapView.getMap();
        }
        locationStyle = new MyLocationStyle();
        locationStyle.interval(APPAplication.locationIntervalMs);
        locationStyle.showMyLocation(true);
        aMap.setMyLocationStyle(locationStyle);//设置定位蓝点的Style
        aMap.showBuildings(true);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);//设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(false);
        aMap.getUiSettings().setZoomControlsEnabled(false);//不显示缩放按钮
        aMap.showBuildings(true);
        locationStyle.myLocationType(3);
        aMap.setMyLocationStyle(locationStyle);
        //监听地图各种触摸事件
        aMap.setOnMapTouchListener(new MapTouchHider(this));
        aMap.setOnMarkerClickListener(new MarkerClickListener(this));
        aMap.setOnCameraChangeListener(new CameraChangeListener(this));
        Log.e("momo", "MapFragment: openMap: 打开地图完成");
    }

    /**
     * Rebuilds the photo markers for a camera position. It removes the old markers, keeps the
     * photos within 200 dp of the screen that also pass the selected-user rule, groups them into
     * clusters and draws each cluster with a MarkerAddListener. Nothing happens while the page is
     * hidden.
     */
    private void resetEasyMarkers(CameraPosition cameraPosition) {
        if (easyMode) {
            // A pending upload turns the album display setting on, and turns it on only when it is
            // off, because toggling an enabled setting would hide the new photo instead.
            if (uploadedEasyId != null) {
                Log.e("momo", "MapFragment: resetEasyMarkers: 处于随拍上传阶段，随拍相册打开");
                if (!new MapSettingsStore(getContext()).isShowAlbum())
                    new MapSettingsStore(getContext()).toggleAlbumShow();
                easyText.setText("隐藏随拍");
                easyButton.setImageResource(R.mipmap.map_easy_hide);
            }
            Log.e("momo", "MapFragment: resetEasyMarkers: 设置随拍开始");
            visibleEasyPhotos.clear();
            outsidePhotos.clear();
            // Markers are removed through the iterator so the list can shrink while it is walked
            // without a ConcurrentModificationException.
            for (Iterator<Marker> markerIt = easyMarkers.iterator();
                 markerIt.hasNext(); ) { //清除原随拍图标
                Marker marker = markerIt.next();
                if (marker != null) marker.remove();
                markerIt.remove();
            }
            // With the album hidden the pass stops after clearing, so hiding the album leaves no
            // photo markers on the map.
            if (!new MapSettingsStore(getContext()).isShowAlbum()) return;

            Projection projection = aMap.getProjection();
            // The visible area is widened by this padding on every side. For example, with
            // paddingPx 600 and screenWidth 1080, a photo projected at x = 1500 still counts as
            // visible, while x = 1700 goes to outsidePhotos.
            int paddingPx = DisplayUtil.dpToPx(getContext(), 200);
            for (PathPoint mp : allEasyPhotos) { //取出在屏幕内的随拍
                Point mark_screen = projection.toScreenLocation(mp.getLatLng());
                if (mark_screen.x >= 0 - paddingPx &&
                        mark_screen.y >= 0 - paddingPx &&
                        mark_screen.x <= screenWidth + paddingPx &&
                        mark_screen.y <= screenHeight + paddingPx) {
                    // A selected member narrows the markers to that member's photos; photos
                    // dropped here are left out of outsidePhotos as well.
                    if (selectedUserId != null && !selectedUserId.equals(mp.getIndex())) {//点击某个人后，只显示那个人的随拍
                        Log.e("momo", "MapFragment: resetEasyMarkers: 非点击的人排除了mp.getUrl(): " + mp.getAddress());
                        continue;
                    }
                    visibleEasyPhotos.add(mp);
                } else {
                    Log.e("momo", "MapFragment: resetEasyMarkers: 屏幕外排除了mp.getUrl(): " + mp.getAddress());
                    outsidePhotos.add(mp);
                }
            }
            // Clustering is greedy and depends on order: a cluster is built for every photo, but
            // it is kept only when no earlier cluster's bounds contain the photo, so the earliest
            // upload in an area seeds its cluster.
            easyMarkerViews.clear();
            for (PathPoint mp : visibleEasyPhotos) { //根据位置分组，得到集合
                boolean newTile = true;

                MarkerCluster markerCluster;
                // The photo matching the pending upload gets the blue background; every other
                // photo gets the plain one.
                if (uploadedEasyId != null && uploadedEasyId.intValue() == mp.getOrder()) {
                    Log.e("momo", "MapFragment: resetEasyMarkers: 是當前點");
                    markerCluster = new MarkerCluster(MainActivity.currentActivity,
                            mp,
                            cameraPosition,
                            projection,
                            50,
                            getResources().getDrawable(R.mipmap.map_floatinfo_blue));
                    markerCluster.setBackground(getResources().getDrawable(R.mipmap.map_floatinfo_blue));
                } else {
                    Log.e("momo", "MapFragment: resetEasyMarkers: 非當前點");
                    markerCluster = new MarkerCluster(MainActivity.currentActivity,
                            mp,
                            cameraPosition,
                            projection,
                            50,
                            getResources().getDrawable(R.mipmap.map_floatinfo));
                    markerCluster.setBackground(getResources().getDrawable(R.mipmap.map_floatinfo));
                }
                if (easyMarkerViews.size() != 0) {
                    for (MarkerCluster mc : easyMarkerViews) {
                        if (mc.getBounds().contains(mp.getLatLng())) {
                            // When the uploaded photo falls into an existing cluster, that cluster
                            // switches to the blue background, so the highlight survives the
                            // merge.
                            if (uploadedEasyId != null && uploadedEasyId.intValue() == mp.getOrder()) {
                                Log.e("momo", "MapFragment: resetEasyMarkers: 非一個數據，為當前mp： uploadedEasyId： " + uploadedEasyId + " ," +
                                        "mp.getPictureid(): " + mp.getOrder());
                                mc.setBackground(
                                        getResources().getDrawable(R.mipmap.map_floatinfo_blue));
                            }
                            mc.addMarker(mp);
                            newTile = false;
                            break;
                        }
                    }
                } else {
                    Log.e("momo", "MapFragment: resetEasyMarkers: 第一個數據");
                }
                if (newTile) easyMarkerViews.add(markerCluster);
            }
            // Each cluster draws itself on aMap and receives a listener built with that cluster,
            // so a tap can resolve the photos it grouped.
            for (int i = 0; i < easyMarkerViews.size(); i++) { //给集合中每个marker添加点击事件
                easyMarkerViews.get(i).refresh(true, aMap,
                        new MarkerAddListener(this, easyMarkerViews.get(i)));
            }

            // The highlight request is used once; later passes draw every cluster with the plain
            // background unless a new upload sets the id again.
            uploadedEasyId = null;
            Log.e("momo", "MapFragment: resetEasyMarkers: 设置随拍完成");
        } else {
            Log.e("momo", "MapFragment: resetEasyMarkers: 不在地图界面，跳过执行");
        }
    }

    /**
     * Hands the file to FileDownloader.upload; the FileUploadCallback keeps the label and the
     * isAlbum flag for use once the transfer ends.
     */
    private void uploadAlbumFile(File file, String label, boolean isAlbum) {
        FileDownloader.upload(getContext(), file,
                new FileUploadCallback(this, file, label, isAlbum));
    }

    //请求圈子中的所有定位点
    private void requestCircleLocations(String circleId) {
        // Posts only the circle id to the location endpoint, the same URL that requestPathRecords
        // uses without time bounds, and passes the reply to an UploadFailMessageHandler.
        LinkedList<HttpUtil.FormPart> formPartList = new LinkedList<>();
        formPartList.add(new HttpUtil.FormPart("circle_id", circleId));
        String param = APPAplication.baseUrl + UrlPaths.getLocationPath();
        HttpUtil.upload(param, formPartList, new UploadFailMessageHandler(this));
    }

    void upload(String circleId, String circleName) {
        APPAplication.saveValue(APPAplication.circleId);
    }

    /**
     * Asks the location endpoint for one user's points between two instants and passes the reply
     * to UploadMessageHandler. The loading dialog opened here is closed by PathHandler.
     */
    final void requestPathRecords(String userKey, String cIndex, Long startTimeMillis,
                                  Long endTimeMillis) {
        if (loadingDialog == null) {
            this.loadingDialog = new Dialog_Loading(MainActivity.currentActivity);
            this.loadingDialog.setCanceledOnTouchOutside(true);
            this.loadingDialog.show();
        }
        LinkedList<HttpUtil.FormPart> formPartList = new LinkedList<>();
        formPartList.add(new HttpUtil.FormPart("circle_id", cIndex));
        // user_id is sent as a one-element JSON array, for example ["12"] for userKey "12", and
        // the times as decimal millisecond strings.
        JSONArray jsonArray = new JSONArray().put(userKey);
        formPartList.add(new HttpUtil.FormPart("user_id", jsonArray.toString()));
        formPartList.add(new HttpUtil.FormPart("time_start", startTimeMillis + ""));
        formPartList.add(new HttpUtil.FormPart("time_end", endTimeMillis + ""));
        HttpUtil.upload(APPAplication.baseUrl + UrlPaths.getLocationPath(), formPartList,
                new UploadMessageHandler(this));
    }

    void upload(String circleId, String circleName, String circleHeadImg,
                String circlePassword, String circleOwner) {
        APPAplication.persistString(APPAplication.circleId);
    }

    //上传拍照数据
    void uploadEasyPhoto(String create_time, String fileUrl,
                                 String smallFileUrl, String label, boolean isAlbum) {
        // A missing or empty label becomes the user name plus "的随拍"; when that is longer than 6
        // characters it is cut to its first 5 characters plus "...". For example, a 4-character
        // name gives a 7-character label, which is sent as 5 characters and "...".
        if (label == null || label.equals("")) {
            label = APPAplication.userName + "的随拍";
            if (label.length() > 6)
                label = label.substring(0, 5) + "...";
        }
        // upload_time is the moment of posting, while create_time is the value passed in by the
        // caller.
        long now = new Date().getTime();
        LinkedList<HttpUtil.FormPart> formPartList = new LinkedList<>();
        formPartList.add(new HttpUtil.FormPart("user_id", APPAplication.userId));
        formPartList.add(new HttpUtil.FormPart("upload_time", now + ""));
        formPartList.add(new HttpUtil.FormPart("latitude", currentLatLng.latitude + ""));
        formPartList.add(new HttpUtil.FormPart("longitude", currentLatLng.longitude + ""));
        formPartList.add(new HttpUtil.FormPart("create_time", create_time));
        formPartList.add(new HttpUtil.FormPart("file_url", fileUrl));
        formPartList.add(new HttpUtil.FormPart("thumbnail_url", smallFileUrl));
        formPartList.add(new HttpUtil.FormPart("is_album", isAlbum + ""));
        formPartList.add(new HttpUtil.FormPart("label", label));
        // circle_id is sent as a JSON array holding only the current circle.
        JSONArray ja = new JSONArray();
        ja.put(APPAplication.circleId);
        formPartList.add(new HttpUtil.FormPart("circle_id",
                ja.toString()));
        HttpUtil.upload(APPAplication.baseUrl + UrlPaths.getUploadPicturePath(), formPartList,
                new UploadResultHandler(this));
    }

    /**
     * Fills the day, hour and minute pickers and scrolls them to the stored start values when
     * start is true, or to the end values otherwise. Each scroll listener is built with the same
     * flag, so one popup edits either the start or the end of the range.
     */
    void initTimePickers(final boolean start) {
        // Refreshes both headers first; startTimeText and endTimeText must already be bound, which
        // showMorePopup does before it calls this method.
        updateTimeTexts();
        if (dayPicker == null || !pickerInitialized)
            dayPicker = infoView.findViewById(R.id.pop_more_picker_day);
        //设置日期
        ArrayList<String> date = new ArrayList<>();
        Long nowL = new Date().getTime();//获取当前时间的毫秒数
        Long yesTL = nowL - 1000 * 60 * 60 * 24;//获取前一天的时间毫秒数
        String nowS = (String) DateFormat.format("MM月dd日", nowL);
        String yesTS = (String) DateFormat.format("MM月dd日", yesTL);
        date.clear();
        // Label i is the date (6 - i) days before now, so index 6 is today (marked 今天), index 5 is
        // yesterday (昨天) and index 0 is six days ago; updateTimeTexts uses the same offsets.
        for (int i = 0; i < 7; i++) {
            String item = (String) DateFormat.format("MM月dd日",
                    nowL - (6 - i) * 24 * 60 * 60 * 1000);
            if (i == 5) {
                item += " 昨天";
            } else if (i == 6) {
                item += " 今天";
            }
            date.add(item);
        }
        dayPicker.setDataList(date);
        dayPicker.setOnScrollChangedListener(new PickerListener(this, start));
        EasyPickerView target1;
        int target2;
        if (start) {
            target1 = dayPicker;
            target2 = dayStartIndex;
        } else {
            target1 = dayPicker;
            target2 = dayEndIndex;
        }
        // The stored day index doubles as the list position because the labels are in that same
        // order.
        target1.smoothScrollToPosition(target2);


        //设置小时
        if (hourPicker == null || !pickerInitialized)
            hourPicker = infoView.findViewById(R.id.pop_more_picker_hour);
        ArrayList<String> hours = new ArrayList<>();
        hours.clear();
        // Hours 0..23 are listed in order, so position equals hour, and startHour 8 scrolls to the
        // label "8"; minutes below work the same way over 0..59.
        for (int i = 0; i < 24; i++) {
            hours.add(i + "");
        }
        hourPicker.setDataList(hours);
        hourPicker.setOnScrollChangedListener(new HourPickerListener(this, start, hours));
        EasyPickerView target;
        int scrollTo;
        if (start) {
            target = hourPicker;
            scrollTo = startHour;
        } else {
            target = hourPicker;
            scrollTo = endHour;
        }
        target.smoothScrollToPosition(scrollTo);


        //设置分钟
        if (minutePicker == null || !pickerInitialized)
            minutePicker = infoView.findViewById(R.id.pop_more_picker_min);
        ArrayList<String> minutes = new ArrayList<>();
        minutes.clear();
        for (int i = 0; i < 60; i++) {
            minutes.add(i + "");
        }
        minutePicker.setDataList(minutes);
        minutePicker.setOnScrollChangedListener(new MinutePickerListener(this, start, minutes));
        EasyPickerView target3;
        int target4;
        if (start) {
            target3 = minutePicker;
            target4 = startMinute;
        } else {
            target3 = minutePicker;
            target4 = endMinute;
        }
        target3.smoothScrollToPosition(target4);
    }

    /**
     * Rebuilds the avatar markers first and then the photo markers, each from the current lists.
     */
    void refreshMarkers(CameraPosition cameraPosition) {
        refreshLocationItems();
        resetEasyMarkers(cameraPosition);
    }


    //是否限制定位位置
    //userId:用户id,cid：圈子id
    final void updateLimitCircle(String userId, String cid) {
        // Sharing counts as off for this circle when the quoted circle id appears in the JSON text
        // of the excluded list. The quotes keep circle "1" from matching an entry "12", because
        // the text ["12"] does not contain "1" with quotes on both sides.
        JSONArray jsonArray = APPAplication.getExcludedCircles();
        String s = "\"" + APPAplication.circleId + "\"";
        locationShareOpen = jsonArray.toString().contains(s) ? false : true;
        locationButton.setImageResource(locationShareOpen ? R.mipmap.position_switch_position_open
                : R.mipmap.position_switch_position_close);
        Log.e("momo", "MapFragment: post_isLimitCircle: exclude:" + APPAplication.getExcludedCircles().toString() + ", isOpenForCircle:" + locationShareOpen);
        // The local table is shown at once, and the network request below goes out only while GPS
        // is enabled, so with GPS off the list stays as it was stored.
        loadOfflineLocations();
        if (GpsUtil.isGpsEnabled(getContext()))
            requestCircleLocations(APPAplication.circleId);
    }

    //弹出popwindow 路径
    final void showPathPopup(String userKey, String address) {

        //设置View的宽高；
        int width = (int) (screenWidth * 0.9);
        // The popup is 90% of the screen wide, for example 972 px on a 1080 px screen, and only as
        // tall as its content.
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;

        View view = LayoutInflater.from(getActivity())
                .inflate(R.layout.popwindow, null);
        pathPopup = new PopupWindow(view, width, height, true);

        pathPopup.setContentView(view);

        TextView title = view.findViewById(R.id.pop_title);
        TextView item1 = view.findViewById(R.id.pop_1);
        TextView item2 = view.findViewById(R.id.pop_2);
        TextView item3 = view.findViewById(R.id.pop_3);
        TextView item4 = view.findViewById(R.id.pop_4);
        title.setText(address + "的路径回放");
        // The first three rows are bound to the user key and the third also to the address, which
        // is the display name passed in by the long-press handler.
        item1.setOnClickListener(new QueryTodayClick(this, userKey));
        item2.setOnClickListener(new QueryYesterdayClick(this, userKey));
        item3.setOnClickListener(new QueryDayClick(this, userKey, address));
        item4.setOnClickListener(new DismissDialogClick(this));
        View rootview = LayoutInflater.from(getActivity())
                .inflate(R.layout.popwindow, null);
        pathPopup.showAtLocation(rootview, Gravity.BOTTOM, 0, 16);
        pathPopup.setFocusable(false);
        pathPopup.setOutsideTouchable(true);
        //设置窗口的透明度
        MainActivity.actionbarLayout.setAlpha(0.4f);
        // The activity's action bar and bottom bar are dimmed to 0.4 alpha while the popup is
        // open; PopupDismissListener runs when the popup closes.
        MainActivity.bottomLayout.setAlpha(0.4f);
        pathPopup.setOnDismissListener(new PopupDismissListener(this));
    }

    //弹出popwindow_more 路径
    final void showMorePopup(String userKey, String address) {
        // Builds the start/end time-range popup, binds its controls to the user key and opens it
        // at the bottom with the start pickers loaded.
        View view = LayoutInflater.from(getActivity())
                .inflate(R.layout.popwindow_more, null);
        // Assigned before initTimePickers runs, since that method looks up the pickers inside this
        // view.
        infoView = view;
        morePopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        morePopup.setContentView(view);

        startTimeText = view.findViewById(R.id.pop_more_txt_start);
        endTimeText = view.findViewById(R.id.pop_more_txt_end);
        TextView startTV = view.findViewById(R.id.pop_more_linear_middle_txt_start);
        TextView endTV = view.findViewById(R.id.pop_more_linear_middle_txt_end);
        // The start side is drawn larger (18 sp against 15 sp) to match initTimePickers(true),
        // which loads the start values into the pickers first.
        startTV.setTextSize(18f);
        startTimeText.setTextSize(18f);
        endTV.setTextSize(15f);
        endTimeText.setTextSize(15f);
        Button item4 = view.findViewById(R.id.pop_more_linear_bottom);
        ImageView cancel = view.findViewById(R.id.pop_more_img_cancel);
        LinearLayout startLayout = view.findViewById(R.id.pop_more_linear_middle_ly_start);
        LinearLayout endLayout = view.findViewById(R.id.pop_more_linear_middle_ly_end);
        startLayout.setOnClickListener(new LargeTextClick(this, startTV, endTV));
        endLayout.setOnClickListener(new SmallTextClick(this, startTV, endTV));
        item4.setOnClickListener(new QueryRangeClick(this, userKey));
        cancel.setOnClickListener(new DismissRangeClick(this));

        View rootview = LayoutInflater.from(getActivity())
                .inflate(R.layout.popwindow_more, null);

        morePopup.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);

        initTimePickers(true);


        //设置窗口的透明度
        MainActivity.actionbarLayout.setAlpha(0.4f);
        MainActivity.bottomLayout.setAlpha(0.4f);
        morePopup.setOnDismissListener(new PopupResetListener(this));
        // Set after the first fill, so later calls to initTimePickers keep using the picker views
        // found here.
        pickerInitialized = true;
    }

    //返回今天的毫秒数
    public static long todayStartMillis() {
        Date now = new Date();
        // Midnight at UTC+8 of today's date there. For example, at 02:00 UTC the result is 16:00
        // UTC of the previous day, and at 20:00 UTC (04:00 of the next day at UTC+8) it is 16:00
        // UTC of the same day.
        long todayMillis = now.getTime() - (now.getTime() + 8 * 60 * 60 * 1000) % (24 * 60 * 60 * 1000);
        return todayMillis;
    }

    /**
     * Reloads allEasyPhotos from the myAlbum table for the current circle and the pending user,
     * keeping map photos uploaded within the configured interval, and then redraws every marker.
     */
    final void initEasyData() {
        Log.e("momo", "MapFragment: initEasyDatas: 初始化隨拍數據：");
        allEasyPhotos.clear();

        //随拍
        SQLiteDatabase db = DatabaseManager.getInstance().open();
        // The cutoff is TimeUtil's start of today plus one day minus easyIntervalMs. If that start
        // is local midnight and the interval is three days, photos from the midnight that began
        // the day before yesterday onward are kept. Rows come back in upload order, which the
        // clustering depends on.
        Cursor cursor = db.rawQuery(
                "select * from myAlbum where circle_id = ? and key_phone =? and is_map = ? and upload_time >= ? order by upload_time",
                new String[]{APPAplication.circleId, APPAplication.pendingUserId, "1",
                        (TimeUtil.getTodayStartMillis() + 24 * 60 * 60 * 1000 - APPAplication.easyIntervalMs) + ""}); //順序按照上傳時間


        while (cursor.moveToNext()) {
            PathPoint mp = new PathPoint();
            String url = cursor.getString(cursor.getColumnIndex("tag"));
            mp.setName(url);
            mp.setAddress(cursor.getString(cursor.getColumnIndex("show_path")));
            mp.setRemark(cursor.getString(cursor.getColumnIndex("picture_nor")));
            mp.setLatLng(new LatLng(cursor.getDouble(cursor.getColumnIndex("latitude")), cursor.getDouble(cursor.getColumnIndex("longitude"))));
            // user_id becomes the point's index, which resetEasyMarkers compares with the selected
            // user, and picture_id becomes its order, which is compared with uploadedEasyId.
            mp.setIndex(Integer.valueOf(cursor.getInt(cursor.getColumnIndex("user_id"))));
            mp.setTime(cursor.getLong(cursor.getColumnIndex("upload_time")));
            mp.setOrder(Integer.valueOf(cursor.getInt(cursor.getColumnIndex("picture_id"))));
            allEasyPhotos.add(mp);
        }
        cursor.close();

        DatabaseManager.getInstance().close();
        int picNum = allEasyPhotos.size();
        // The last row is the most recent upload because of the order by clause.
        String p = allEasyPhotos.isEmpty() ? "" : allEasyPhotos.get(allEasyPhotos.size() - 1).getOrder() + "";
        Log.e("momo", "MapFragment: initEasyDatas: 随拍共有条数：" + picNum + " ,最後一條： " + p);
        // The refresh runs even when no photo was found, so the clusters of removed photos
        // disappear as well.
        refreshMarkers(aMap.getCameraPosition());

    }

    private void initHandlers() {
        // Each handler holds the activity only through a WeakReference.
        mapHandler = new MapHandler(getActivity());
        pathHandler = new PathHandler(getActivity());
        errorHandler = new ErrorHandler(getActivity());
    }

    private void initLocationListener() {
        locationListener = new LocationListener(this);
    }

    /**
     * Records the display size, binds the buttons and the member list, and hides the four
     * secondary menu buttons and their labels until the management button opens them.
     */
    private void initViews() {
        Window window = getActivity().getWindow();
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        window.getAttributes();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        locationInfoText = getView().findViewById(R.id.tv_location_info);
        hideInfoTask = new HideMarkerRunnable(this);
        //初始化所有按钮
        locationButton = (FloatingActionButton) getView().findViewById(R.id.btn_location);
        flashButton = (FloatingActionButton) getView().findViewById(R.id.btn_flash);
        flashButton.setOnClickListener(new FloatButtonClickListener(this));

        managementLayout = (LinearLayout) getView().findViewById(R.id.map_layout_management);
        managementButton = (FloatingActionButton) getView().findViewById(R.id.btn_management);

        // Several places read the menu state from settingButton: when it is visible, the menu is
        // open, and onPause and onPageHidden close it by clicking managementButton.
        managementButton.setOnClickListener(new ToggleMenuClickListener(this));
        easyButton = (FloatingActionButton) getView().findViewById(R.id.btn_easy);
        easyButton.setOnClickListener(new EasyToggleClickListener(this));
        easyText = (TextView) getView().findViewById(R.id.text_easy);
        if (new MapSettingsStore(getContext()).isShowAlbum()) {
            easyText.setText("隐藏随拍");
            easyButton.setImageResource(R.mipmap.map_easy_hide);
        } else {
            easyText.setText("显示随拍");
            easyButton.setImageResource(R.mipmap.map_easy_show);
        }

        settingButton = (FloatingActionButton) getView().findViewById(R.id.btn_setting);
        settingButton.setOnClickListener(new SettingClickListener(this));

        pathButton = (FloatingActionButton) getView().findViewById(R.id.btn_path);
        pathButton.setOnClickListener(new LocateClickListener(this));

        graphButton = (FloatingActionButton) getView().findViewById(R.id.btn_graph);
        graphButton.setOnClickListener(new PhotoClickListener(this));

        multButton = (FloatingActionButton) getView().findViewById(R.id.btn_mult);
        multButton.setOnClickListener(new MultPathClickListener(this));


        markButton = (FloatingActionButton) getView().findViewById(R.id.btn_mark);
        markButton.setOnClickListener(new OpenMarkerListener(this));

        settingButton.setVisibility(View.GONE);
        easyButton.setVisibility(View.GONE);
        multButton.setVisibility(View.GONE);
        markButton.setVisibility(View.GONE);


        getView().findViewById(R.id.text_setting).setVisibility(View.GONE);
        getView().findViewById(R.id.text_easy).setVisibility(View.GONE);
        getView().findViewById(R.id.text_mult).setVisibility(View.GONE);
        getView().findViewById(R.id.text_mark).setVisibility(View.GONE);

        managementLayout.setBackgroundResource(R.drawable.map_float_layout_management_alpha);
        locationButton.setImageResource(locationShareOpen ? R.mipmap.position_switch_position_open
                : R.mipmap.position_switch_position_close);
        locationButton.setOnClickListener(new LocationToggleListener(this));


        // locations starts empty and is filled only by loadOfflineLocations, so the adapter shows
        // no rows until the first location request.
        locationAdapter = new LocationAdapter();
        locations = new ArrayList<>();
        markers = new ArrayList<>();
        locationList = (RecyclerView) getView().findViewById(R.id.rv_location_list);
        locationLayoutManager = new LinearLayoutManager(getActivity());
        // Members scroll horizontally in one row.
        locationLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL); //方向

        locationList.setLayoutManager(locationLayoutManager);
        locationList.setAdapter(locationAdapter); //设置适配器
        locationList.setItemAnimator(new DefaultItemAnimator()); //设置动画
    }

    /**
     * 加载离线位置
     */
    private void loadOfflineLocations() {
        // Rebuilds locations from the latestLocation table: this user first, then every other
        // member of the circle sorted by DescendingTimeComparator, and finally refreshes the list.
        Log.e("momo", "MapFragment: offline_location: 加载了离线");

        // The self entry starts with the default logo as its avatar path, the last known position
        // and the current time; a stored row for this user below replaces the position, label and
        // time.
        LocationRecord location = new LocationRecord
                (APPAplication.userName,
                        true,
                        APPAplication.defaultCircleLogoUrl,
                        currentLatLng,
                        new Date().getTime(),
                        APPAplication.userId);
        location.setLabel(currentAddress);
        locations.clear();
        locations.add(location);
        SQLiteDatabase db = DatabaseManager.getInstance().open();
        Cursor cursor = db.query("latestLocation", null, "circle_id=?", new String[]{APPAplication.circleId}, null, null, null);
        while (cursor.moveToNext()) {
            Double latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
            Double longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
            Long time = cursor.getLong(cursor.getColumnIndex("time"));
            String userId = cursor.getString(cursor.getColumnIndex("user_id"));
            String address = cursor.getString(cursor.getColumnIndex("address"));
            LatLng latLng = new LatLng(latitude, longitude);
            // This user's row also updates the static currentLatLng and currentAddress, which
            // uploadEasyPhoto reads.
            if (userId.equals(APPAplication.userId)) {
                locations.get(0).latLng = latLng;
                locations.get(0).label = address;
                currentLatLng = latLng;
                currentAddress = address;
                locations.get(0).time = time;
            } else {
                String headPhoto = "";
                String name = "";
                // A member missing from all_users keeps an empty name and avatar path, so the row
                // falls back to the logo image.
                Cursor allUsersCursor = db.rawQuery(
                        "select * from all_users where user_id=?",
                        new String[]{userId});//生成用户名
                if (allUsersCursor.moveToNext()) {
                    name = allUsersCursor.getString(allUsersCursor.getColumnIndex("username"));
                    headPhoto = allUsersCursor.getString(allUsersCursor.getColumnIndex("headimg"));
                }
                allUsersCursor.close();
                // A member counts as online when the last fix is less than one hour old: a fix 30
                // minutes old is online and one 90 minutes old is not.
                boolean online = (new Date().getTime() - time) < 60 * 60 * 1000;
                LocationRecord location2 = new LocationRecord
                        (name,
                                online,
                                headPhoto,
                                latLng,
                                time,
                                userId);
                location2.setLabel(address);
                locations.add(location2);
            }
        }
        cursor.close();
        DatabaseManager.getInstance().close();
        // The other members are copied out, removed, sorted and appended again, so the self entry
        // stays at index 0 whatever the sort order is.
        LinkedList<LocationRecord> otherLocations = new LinkedList<>(locations.subList(1,
                locations.size()));
        locations.removeAll(otherLocations);
        Collections.sort(otherLocations, new DescendingTimeComparator(this));
        locations.addAll(otherLocations);

        // The self row's visible flag follows the sharing switch, and refreshLocationItems picks
        // the open or closed marker background from it.
        locations.get(0).visible = locationShareOpen ? true : false;
        locationAdapter.notifyDataSetChanged();
        locationButton.setImageResource(locationShareOpen
                ? R.mipmap.position_switch_position_open
                : R.mipmap.position_switch_position_close);

    }

    private void initLocationClient() {
        //绑定LocationListener
        locationClient = new AMapLocationClient(getActivity().getApplicationContext());//初始化定位
        // locationListener must already exist, so onActivityCreated calls initLocationListener
        // before this method.
        locationClient.setLocationListener(locationListener);//设置定位回调监听
        //初始化定位
        locationOption = new AMapLocationClientOption();//初始化AMapLocationClientOption对象
        // 签到场景
        AMapLocationClientOption option = new AMapLocationClientOption();
        // The sign-in purpose goes on a separate option object that is applied and started at
        // once; locationOption, which is configured below, is applied and started afterwards.
        option.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);

        if (null != locationClient) {
            locationClient.setLocationOption(option);
            // 设置场景模式后最好调用一次stop，再调用start以保证场景模式生效
            locationClient.stopLocation();
            locationClient.startLocation();
        }

        // locationOption stays in the field because onActivityResult changes its interval and
        // applies it again.
        locationOption.setLocationMode(
                AMapLocationClientOption
                        .AMapLocationMode.Hight_Accuracy);//设置定位模式为AMapLocationMode
        // .Battery_Saving，低功耗模式；AMapLocationMode.Device_Sensors，仅设备模式；
        // AMapLocationMode.Hight_Accuracy，高精度模式。默认为高精度模式
        locationOption.setInterval(APPAplication.locationIntervalMs);
        //设置定位间隔,单位毫秒
        locationOption.setNeedAddress(true);//设置是否返回地址信息（默认返回地址信息）
        // A static setting that applies to every AMapLocationClientOption.
        AMapLocationClientOption.setOpenAlwaysScanWifi(false);
        //设置是否强制刷新WIFI，默认为强制刷新
        locationOption.setMockEnable(true);
        //设置是否允许模拟位置,默认为true，允许模拟位置
        locationOption.setHttpTimeOut(20000);//设置网络请求超时时间
        locationOption.setLocationCacheEnable(false);
        //设置本次定位是否使用缓存的rgc

        locationClient.setLocationOption(locationOption);//给定位客户端对象设置定位参数
        // The client was already started with the sign-in option above, so this call starts it
        // again with locationOption.
        locationClient.startLocation();//启动定位
        locationStarted = true;
    }

    private void registerMsgReceiver() {
        msgReceiver = new MsgReceiver();
        IntentFilter filter = new IntentFilter();
        // Only broadcasts with this action reach MsgReceiver, which onDestroy unregisters.
        filter.addAction(APPAplication.fragmentLocationAction);
        getContext().registerReceiver(msgReceiver, filter);
    }

    /**
     * 刷新地图上的点，加载出新的图片，而不是原地点
     */
    private void refreshLocationItems() {
        // Removes every avatar marker and, for each member with a position, inflates a marker view
        // and loads the avatar into it with Picasso. The callbacks receive the row index and the
        // view, and they run after each load finishes.
        for (Marker marker : markers) {
            marker.destroy();
            marker.remove();
        }
        markers.clear();
        for (int i = 0; i < locations.size(); i++) {
            // A member with no known position (this user before the first fix) gets no marker.
            if (locations.get(i).latLng == null) continue;
            // The bean fields are overwritten on each pass, so after the loop they point at the
            // views of the last member drawn.
            View view = View.inflate(getContext(), R.layout.map_bean, null);
            beanHeadImage = (ImageView) view.findViewById(R.id.iv_bean_head);
            mapItemLayout = (View) view.findViewById(R.id.layout_map);
            beanBgImage = (ImageView) view.findViewById(R.id.iv_bean_bg);
            // The marker background shows whether the member's location is visible.
            beanBgImage.setImageResource(locations.get(i).visible ?
                    R.mipmap.position_bg_position_open : R.mipmap.position_bg_position_close);
            RequestCreator creator;
            Callback callback;
            // LocationRecord.address holds the avatar file path; when no such file exists, the
            // logo resource is loaded instead and a different callback class is used.
            File file = new File(locations.get(i).address);
            //头像文件存在时加载该文件
            if (file.exists() && file.isFile()) {
                creator = Picasso.get().load(file);
                creator.placeholder(R.mipmap.logo);
                creator.resize(115, 115);
                creator.error(R.mipmap.chat_icon_home);
                callback = new MarkerImageCallback(this, i, view);
            }
            //加载默认图片
            else {
                creator = Picasso.get().load(R.mipmap.logo);
                creator.placeholder(R.mipmap.logo);
                creator.resize(115, 115);
                creator.error(R.mipmap.chat_icon_home);
                callback = new MarkerViewCallback(this, i, view);
            }
            // The load is asynchronous, so a member's marker stays null until its callback runs,
            // which selectLocation takes into account.
            creator.into(beanHeadImage, callback);
        }
    }

    /**
     * Writes both range headers from the static start and end fields.
     */
    final void updateTimeTexts() {//Text为时间选择框的头信息
        Long nowL = new Date().getTime(); //获取当前时间的毫秒数
        Long yesTL = nowL - 1000 * 60 * 60 * 24;//获取前一天的时间毫秒数
        String nowS = (String) DateFormat.format("MM月dd日", nowL);
        String yesTS = (String) DateFormat.format("MM月dd日", yesTL);
        // The day labels use the same (6 - index) day offsets as the picker list, so a header
        // always matches the picker position.
        String startDayS = (String) DateFormat.format("MM月dd日",
                nowL - (6 - dayStartIndex) * 24 * 60 * 60 * 1000);
        String endDayS = (String) DateFormat.format("MM月dd日",
                nowL - (6 - dayEndIndex) * 24 * 60 * 60 * 1000);

        // Hours and minutes are zero-padded to two digits: startHour 8 and startMinute 5 give
        // "08:05".
        String startHourS = (startHour < 10 ? "0" : "") + startHour;
        String endHourS = (endHour < 10 ? "0" : "") + endHour;
        String startMinuteS = (startMinute < 10 ? "0" : "") + startMinute;
        String endMinuteS = (endMinute < 10 ? "0" : "") + endMinute;

        startTimeText.setText(startDayS + "  " + startHourS + ":" + startMinuteS);
        endTimeText.setText(endDayS + "  " + endHourS + ":" + endMinuteS);
    }

    public void openAppSettings(Context context) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From API level 9 the standard application-details screen is opened for this package;
        // older levels use the explicit InstalledAppDetails activity.
        if (Build.VERSION.SDK_INT >= 9) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings" +
                    ".InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", getActivity().getPackageName());
        }
        // The result returns to onActivityResult.
        startActivityForResult(intent, 1315);
    }

    public void animateToLocation(LatLng latLng, float zoomLevel) {
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel));
    }

    /**
     * 所有联系人
     */
    public void showAllLocations() {//查看所有联系人
        // Switches the map to an overview and fits the camera to every member that has a position,
        // leaving 300 px between the bounds and the map edges.
        aMap.showBuildings(false);
        locationStyle.myLocationType(5);
        aMap.setMyLocationStyle(locationStyle);
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        for (int i = 0; i < locations.size(); i++) {
            if (locations.get(i).latLng != null) boundsBuilder.include(locations.get(i).latLng);
        }
        // 300指定范围离边缘的距离
        aMap.moveCamera(CameraUpdateFactory
                .newLatLngBounds(boundsBuilder.build(), 300));
    }

    public void requestLocations() {
        // Reloads the list from the local table and asks the server for fresh positions when GPS
        // allows, then rebuilds the photo data on the UI thread.
        updateLimitCircle(APPAplication.userId, APPAplication.circleId);
        getActivity().runOnUiThread(new EasyDataRefreshRunnable(this));
    }

    protected void onPageHidden() {
        // Turning easyMode off stops photo redraws and broadcast refreshes while the page is
        // hidden.
        easyMode = false;
        MainActivity.drawerLayout.setDrawerLockMode(0); //解锁抽屉
        if (settingButton.getVisibility() == View.VISIBLE) {
            managementButton.performClick();
        }
    }

    protected void onPageShown() {//打开地图界面
        // easyMode is set first, so the refreshes started below are allowed to draw photos.
        easyMode = true;

        // locationClient is created in onActivityCreated; this method assumes that has already
        // happened.
        locationClient.startLocation();
        requestLocations(); //请求所有定位数据，存入集合，并刷新界面
        if (firstLoad) {
            Log.e("momo", "MapFragment: offline_location: 第一次进入，放入全部");
            showAllLocations();//打开所有联系人，显示
            firstLoad = false;
        }
        // Asks AlbumSyncManager for a photo sync; MsgReceiver reloads the photos when the sync
        // broadcasts one of its download codes.
        AlbumSyncManager.requestPictureSync();
        MainActivity.drawerLayout.setDrawerLockMode(1); //锁定抽屉
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The order matters: views and lists come before loading any data, the map comes before
        // initEasyData draws markers, and the listener comes before the client that is given it.
        // easyMode is still false here, so initEasyData draws no photo markers yet.
        super.onActivityCreated(savedInstanceState);
        Log.e("momo", "MapFragment: onActivityCreated is used");
        initViews();//界面初始化的方法
        initHandlers();
        initMap(savedInstanceState);
        initLocationListener();
        initLocationClient();
        registerMsgReceiver();
        initEasyData();
        shown = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) { //activity返回数据
        Log.e("momo", "MapFragment: onActivityResult is used");
        // Any result with resultCode 1, whatever the request code, reloads the settings, restarts
        // location updates with the new interval and binds LocationService.
        if (resultCode == 1) {
            APPAplication.loadSettings(); //加载全局的设置信息
            locationClient.stopLocation();
            locationOption.setInterval(APPAplication.locationIntervalMs);
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
            Intent intent = new Intent(getContext(), LocationService.class);
            intent.putExtra("from", "MapFragment:setting");
            MainActivity.currentActivity.bindService(intent, MainActivity.locationServiceConnection, Context.BIND_AUTO_CREATE);
        } else if (requestCode == 592) {
            // A photo result without data is ignored; otherwise the path, label and album flag
            // from the extras are uploaded.
            if (data == null) {
                return;
            }
            String itemFilePath = data.getStringExtra("filePath"); //图片的绝对路径
            String popupTitle = data.getStringExtra("label");
            boolean isAlbum = data.getBooleanExtra("isAlbum", false);
            File file = new File(itemFilePath);
            uploadAlbumFile(file, // 文件
                    popupTitle, // 标签
                    isAlbum); //判断是随拍还是相册
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle
            savedInstanceState) {//创建界面
        Log.e("momo", "MapFragment: onCreateView is used");
        View view = inflater.inflate(R.layout.fragment_map, container, false);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // firstLoad goes back to true so that the next instance fits the camera around all members
        // again.
        firstLoad = true;
        Log.e("momo", "MapFragment: onDestroy: ");
        mapView.onDestroy();
        if (null != locationClient) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        // unregisterReceiver throws when the receiver is not registered; the exception is printed
        // and the rest of teardown is unaffected.
        try {
            getContext().unregisterReceiver(msgReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hide and show are mapped to onPageHidden and onPageShown, which switch easyMode and the
        // drawer lock.
        if (hidden) {
            shown = false;
            onPageHidden();
        } else {
            shown = true;
            onPageShown();
        }
    }

    @Override
    public void onPause() {
        paused = true;
        // A null token removes every pending callback and message of mapHandler, so no position
        // update queued before the pause is handled.
        mapHandler.removeCallbacksAndMessages(null);
        // An open menu is closed before pausing.
        if (settingButton.getVisibility() == View.VISIBLE) {
            managementButton.performClick();
        }

        Log.e("momo", "MapFragment: onPause is used");
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onResume() {
        // Locations are refreshed only when the page was visible, not when the fragment resumes
        // while hidden.
        if (shown) requestLocations();
        paused = false;
        // The selection is kept only while an upload is pending, so a member chosen before a photo
        // upload is still selected when the fragment resumes; otherwise both are cleared.
        selectedCover = uploadedEasyId == null ? null : selectedCover;
        selectedUserId = uploadedEasyId != null ? selectedUserId : null;
        Log.e("momo", "MapFragment: onResume is used");
        // Errors thrown by the base onResume or the map view are caught and printed, so the
        // fragment still resumes.
        try {
            super.onResume();
            mapView.onResume();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.e("momo", "MapFragment: onSaveInstanceState: is called");
        super.onSaveInstanceState(outState);
        // MapView needs its own saved state in order to restore itself in onCreate.
        mapView.onSaveInstanceState(outState);
    }

    /**
     * One row per entry of locations, with position 0 treated as this user; rows are bound to the
     * fragment's shared selection fields.
     */
    class LocationAdapter extends RecyclerView.Adapter<LocationAdapter.LocationViewHolder> { //地图底部的人物适配器

        /**
         * Captures the holder and position at bind time and passes them to selectLocation on
         * click.
         */
        private class ItemClickListener extends DebouncedClickListener {
            LocationViewHolder holder;
            int position;

            public ItemClickListener(LocationViewHolder holder, int position) {
                this.holder = holder;
                this.position = position;
            }

            @Override
            protected void onDebouncedClick(View v) {
                selectLocation(position, holder);
            }
        }

        private class ItemLongClickListener implements View.OnLongClickListener {
            LocationViewHolder holder;
            int position;

            public ItemLongClickListener(LocationViewHolder holder, int position) {
                this.holder = holder;
                this.position = position;
            }

            /**
             * The record's name is the user key and its phone field is the display name. Returning
             * false leaves the long press unconsumed, so Android also delivers the click when the
             * finger lifts and selectLocation runs as well.
             */
            @Override
            public boolean onLongClick(View v) {
                showPathPopup(locations.get(position).name, locations.get(position).phone);
                return false;
            }
        }

        /**
         * Holds the avatar, the state icon, the caption and the selection border of one row.
         */
        class LocationViewHolder extends RecyclerView.ViewHolder {
            private ImageView itemImage; //头像
            private ImageView itemStateImage; //状态图片
            private TextView itemNameText; //名称
            private TextView itemCoverText; //选中边框
            private RelativeLayout itemLayout; //布局

            public LocationViewHolder(View view) {
                super(view);
                itemImage =
                        (ImageView) view.findViewById(R.id.iv_location_item);
                itemStateImage =
                        (ImageView) view.findViewById(R.id.iv_location_item_state);
                itemNameText =
                        (TextView) view.findViewById(R.id.tv_location_item);
                itemCoverText = (TextView) view.findViewById(R.id.cover);
                itemLayout = (RelativeLayout) view.findViewById(R.id.layout_item);
            }
        }

        @Override //创建holder
        public LocationViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.location_list_item, viewGroup, false);
            return new LocationViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return locations.size();
        }

        /**
         * Binds the avatar, state icon, caption and selection border. Binding the first or the
         * last row also rebuilds every avatar marker, so a full notifyDataSetChanged redraws the
         * markers as well.
         */
        @Override
        public void onBindViewHolder(LocationViewHolder holder, final int position) {
            ItemClickListener clickListener = new ItemClickListener(holder, position);
            ItemLongClickListener longClickListener = new ItemLongClickListener(holder, position);
            holder.itemLayout.setOnLongClickListener(longClickListener);
            holder.itemLayout.setOnClickListener(clickListener);
            RequestCreator creator;
            Callback callback;

            // Position 0 is this user; both branches build the same request and differ only in the
            // callback class that receives the result.
            if (position != 0) {
                File file = new File(locations.get(position).address);
                if (file.exists() && file.isFile()) {
                    creator = Picasso.get().load(file);
                    creator.placeholder(R.color.lightBlack);
                    creator.resize(115, 115);
                    creator.error(R.mipmap.chat_icon_home);
                    // Each avatar request is tagged with the current circle id, which groups the
                    // requests of one circle in Picasso.
                    creator.tag(APPAplication.circleId);
                    callback = new FirstImageCallback(this);
                } else {
                    creator = Picasso.get().load(R.mipmap.logo);
                    creator.placeholder(R.color.lightBlack);
                    creator.resize(115, 115);
                    creator.error(R.mipmap.chat_icon_home);
                    creator.tag(APPAplication.circleId);
                    callback = new SecondImageCallback(this);
                }
            } else { //自己的头像
                File file = new File(locations.get(position).address);
                if (file.exists() && file.isFile()) {
                    creator = Picasso.get().load(file);
                    creator.placeholder(R.color.lightBlack);
                    creator.resize(115, 115);
                    creator.tag(APPAplication.circleId);
                    creator.error(R.mipmap.chat_icon_home);
                    callback = new ThirdImageCallback(this);
                } else {
                    creator = Picasso.get().load(R.mipmap.logo);
                    creator.placeholder(R.color.lightBlack);
                    creator.resize(115, 115);
                    creator.tag(APPAplication.circleId);
                    creator.error(R.mipmap.chat_icon_home);
                    callback = new FourthImageCallback(this);
                }
            }
            creator.into(holder.itemImage, callback);

            //是否开启定位
            holder.itemStateImage.setVisibility(locations.get(position).visible ?
                    View.VISIBLE : View.INVISIBLE);//设置是否显示
            holder.itemNameText.setText(locations.get(position).phone);
            //选择是否这个人
            holder.itemCoverText.setVisibility(View.INVISIBLE);
            // A recycled holder may be bound to the selected position, so selectedCover and
            // selectedUserId are moved to this holder to keep the border on the right row.
            if (selectedCover != null && position == selectedIndex) {
                holder.itemCoverText.setVisibility(View.VISIBLE);
                selectedCover = holder.itemCoverText;
                selectedUserId = Integer.valueOf(locations.get(position).name);
            } else {
                holder.itemCoverText.setVisibility(View.INVISIBLE);
            }
            // With a single member, position 0 is also the last position, and the markers are
            // rebuilt once for that bind.
            if (position == 0 || position == locations.size() - 1) {
                MapFragment.this.refreshLocationItems();
            }
        }
    }

    /**
     * Shows a failure toast for any message whose what is not 1.
     */
    class ErrorHandler extends Handler { //错误的handler

        private WeakReference<Activity> activityRef;

        public ErrorHandler(Activity activity) {
            this.activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what != 1) {
                Toast.makeText(getContext(), "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Turns a successful path query into PathSegments and opens DrawPath. Replies for another
     * circle are ignored, and the loading dialog is closed after both success and failure.
     */
    class PathHandler extends Handler { //路径的handler
        private WeakReference<Activity> activityRef;

        public PathHandler(Activity activity) {
            this.activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // arg1 must equal the current circle id as an int; Integer.parseInt throws
            // NumberFormatException when circleId is not numeric.
            if (msg.what == 1) { //查询成功
                Log.e("momo", "MyHandler_Path: handleMessage: msg: " + msg.obj);
                if (activityRef == null) {
                    return;
                }
                //只处理当前圈子的数据
                if (msg.arg1 != Integer.parseInt(APPAplication.circleId)) {
                    return;
                }
                // The palette is reset before the new segments are built, so segment colours do
                // not carry over from the last query.
                PathSegment.resetPalette();
                pathList.clear();
                try {
                    // The reply is an array of per-user arrays, each holding objects with user_id,
                    // latitude, longitude and time; each inner array becomes one PathSegment.
                    JSONArray jsonArray = new JSONArray((String) msg.obj);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        ArrayList<PathSegment.PathPoint> points = new ArrayList<>();
                        JSONArray array = jsonArray.getJSONArray(i);
                        // The segment takes the user id of its first point; an empty inner array
                        // leaves it null, and the tag becomes the string "null".
                        Integer userIndex = null;
                        for (int j = 0; j < array.length(); j++) {
                            JSONObject jsonObject = array.getJSONObject(j);
                            Integer user_id = jsonObject.getInt("user_id");
                            if (userIndex == null)
                                userIndex = user_id;
                            // Coordinates are parsed as float, so they keep only about seven
                            // significant digits before being widened for LatLng.
                            Float latitude = Float.parseFloat(jsonObject.getString("latitude"));
                            Float longitude = Float.parseFloat(jsonObject.getString("longitude"));
                            Long time = jsonObject.getLong("time");
                            PathSegment.PathPoint mp = new PathSegment.PathPoint();
                            mp.setLatLng(new LatLng(latitude, longitude));
                            mp.setTime(time);
                            points.add(mp);
                        }
                        PathSegment ml = new PathSegment();
                        ml.setTag(String.valueOf(userIndex));
                        ml.setLabel(DatabaseUtil.getHeadImg(String.valueOf(userIndex)));
                        ml.setPath(DatabaseUtil.getUsername(String.valueOf(userIndex)));
                        ml.setPoints(points);
                        pathList.add(ml);
                    }

                    // DrawPath opens only when some segment has more than two points. For example,
                    // segments of 2 and 3 points give maxPoints 3 and open it, while two segments
                    // of 2 points show the no-records toast.
                    int maxPoints = 0;
                    for (PathSegment ml : pathList) {
                        maxPoints = Math.max(maxPoints, ml.getPoints().size());
                    }
                    if (maxPoints > 2) {
                        Intent intent = new Intent(getContext(),
                                DrawPath.class);
                        startActivity(intent);
                    } else {
                        Toast.makeText(getContext(), "所选时间段没有记录", Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A JSONException leaves pathList partly filled without starting DrawPath, but the
                // dialog is still closed here.
                if (loadingDialog == null) return;
                loadingDialog.dismiss();
                loadingDialog = null;
            } else {
                Toast.makeText(getContext(), "请求失败", Toast.LENGTH_SHORT).show();
                if (loadingDialog == null) return;
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }
    }

    class MsgReceiver extends BroadcastReceiver {
        /**
         * Refreshes only while the page is shown and not paused. Photo download, update and delete
         * codes reload the photo data, 1314 only rebinds the list, and any other code, including a
         * missing extra read as 0, requests locations again.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!easyMode) return;
            if (!paused) {
                Log.e("momo", "MsgReceiver: onReceive: MapFragment 执行刷新");
                int code = intent.getIntExtra("code", 0);
                if (code == AlbumSyncManager.CODE_NEW_DOWNLOAD.intValue() ||
                        code == AlbumSyncManager.CODE_UPDATE_DOWNLOAD.intValue() ||
                        code == AlbumSyncManager.CODE_DELETE_DOWNLOAD.intValue()) {
                    Log.e("momo", "MsgReceiver: onReceive: MapFragment接收到圖片下載完成");
                    initEasyData();
                } else if (code == 1314) {
                    locationAdapter.notifyDataSetChanged();
                } else {
                    requestLocations();
                }
            } else {
                Log.e("momo", "MsgReceiver: onReceive:MapFragment 界面pause，未更新");
            }
        }
    }

    /**
     * Stores a JSON array of the circle's latest positions in latestLocation and reloads the list
     * from that table. Replies for another circle, or arriving while paused, are dropped.
     */
    class MapHandler extends Handler {
        private WeakReference<Activity> activityRef;

        public MapHandler(Activity activity) {
            this.activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef == null) {
                return;
            }
            //只处理当前圈子的数据
            if (msg.arg1 != Integer.parseInt(APPAplication.circleId)) {
                return;
            }

            // A reply dropped while paused is not retried; onResume requests fresh positions
            // instead.
            if (paused) {
                Log.e("momo", "MapFragment: isPaused:" + paused);
                return;
            }
            if (msg.obj != null) {
                JSONArray jsonArray;
                try {

                    jsonArray = new JSONArray((String) msg.obj);
                    Log.e("momo", "MyHandler_Map: handleMessage: jsonArray: " +
                            jsonArray.toString());
                    SQLiteDatabase db = DatabaseManager.getInstance().open();
                    // The delete and all writes share one transaction. If any entry throws
                    // JSONException, setTransactionSuccessful is never reached, endTransaction
                    // rolls everything back, and the previous rows remain.
                    db.beginTransaction();
                    try {
                    // The delete has no where clause, so rows of every circle are removed, not
                    // only the current one.
                    db.delete("latestLocation", null, null);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // Entries whose latitude or longitude is the text "null" are skipped and
                        // get no row.
                        if (jsonObject.getString("latitude").equals("null") ||
                                jsonObject.getString("longitude").equals("null")) {
                            continue;
                        }
                        Double latitude = jsonObject.getDouble("latitude");
                        Double longitude = jsonObject.getDouble("longitude");
                        Long time = jsonObject.getLong("time");
                        String user_id = jsonObject.getString("user_id");
                        String address = jsonObject.getString("address");
                        ContentValues cv = new ContentValues();
                        cv.put("user_id", user_id);
                        cv.put("latitude", latitude);
                        cv.put("longitude", longitude);
                        cv.put("time", time);
                        cv.put("address", address);
                        cv.put("circle_id", APPAplication.circleId);
                        cv.put("key_phone", APPAplication.pendingUserId);
                        Cursor cp = db.rawQuery("select * from latestLocation where user_id = ? and circle_id = ?", new String[]{user_id, APPAplication.circleId});
                        int count = cp.getCount();
                        cp.close();

                        // Because the table was emptied above, a row exists only if the same user
                        // appeared earlier in this reply; in that case the later entry overwrites
                        // the earlier one.
                        if (count == 0) {
                            db.insert("latestLocation", null, cv);
                        } else {
                            db.update("latestLocation", cv, "(user_id=? and circle_id =?)", new String[]{user_id, APPAplication.circleId});
                        }

                    }
                    db.setTransactionSuccessful();
                    } finally {
                        // The database is closed even when an entry throws.
                        db.endTransaction();
                        DatabaseManager.getInstance().close();
                    }
                    // Runs only after a successful write, so the list shows the stored rows.
                    MapFragment.this.loadOfflineLocations();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
