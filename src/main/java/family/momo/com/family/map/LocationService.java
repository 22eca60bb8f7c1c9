/*
 * Runs as a foreground service that repeatedly takes position fixes with the AMap location client
 * and posts each fix to the server. It also turns geofence broadcasts into text messages that are
 * sent to the server for the user's group. On each start, onStartCommand either rebuilds the
 * client, if now is inside today's configured time window, or stops it. Unless MainActivity
 * started it, it also arms an AlarmScheduler delay of the same interval. LocationChangeListener
 * receives fixes and calls uploadLocation, and FenceReceiver handles fence events. User id, group
 * code and username are read from the local user_info table each time they are needed.
 */
package family.momo.com.family.map;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.Toast;

import com.amap.api.fence.GeoFence;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;

import family.momo.com.family.APPAplication;
import family.momo.com.family.MainActivity;
import family.momo.com.family.R;
import family.momo.com.family.aidl.ILocationService;
import family.momo.com.family.database.DatabaseManager;
import family.momo.com.family.database.DatabaseUtil;
import family.momo.com.family.util.AlarmScheduler;
import family.momo.com.family.util.TimeUtil;
import family.momo.com.family.util.http.HttpUtil;
import family.momo.com.family.util.http.UrlPaths;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;

public class LocationService extends Service{
    public static ArrayList<Object> items = new ArrayList<>();
    /**
     * Holds the most recent successful fix. It is null until the first fix arrives and is
     * overwritten on each success.
     */
    public LatLng lastLatLng;
    /**
     * Returned from onBind and created once in the constructor around this instance.
     */
    ILocationService.Stub binder;
    /**
     * This field and the ones below are copied from APPAplication when the service object is
     * constructed, so later changes there are seen only by a new service instance.
     */
    long interval = APPAplication.locationIntervalMs;
    int quietStartHour = APPAplication.startHour;
    int quietStartMinute = APPAplication.startMinute;
    int quietEndHour = APPAplication.endHour;
    int quietEndMinute = APPAplication.endMinute;
    /**
     * String form of the exclusion list, captured at construction and sent unchanged with every
     * upload.
     */
    String excludeCircles = APPAplication.excludeArray.toString();
    private AMapLocationClient locationClient;
    private AMapLocationClientOption clientOption = null;
    private NotificationManager notificationManager = null;
    /**
     * 用于声明通知
     */
    static private String channelId = "location";
    private String channelName = "Location";
    /**
     * Set after the packageName+"001" channel is created, so buildNotification creates that
     * channel only on its first call in each instance.
     */
    boolean channelCreated = false;

    private Intent placeholderIntent = new Intent();
    /**
     * Last intent seen by onStartCommand or onBind. It can be null, because onStartCommand may be
     * handed a null intent.
     */
    Intent serviceIntent = null;

    private MediaPlayer player;
    AMapLocationListener locationListener;
    NoOpReceiver noOpReceiver;
    BroadcastReceiver fenceReceiver;

    String serverKey = APPAplication.userToken;

    public LocationService() {
        binder = new LocationBinder(this);
    }

    /**
     * Returns user_id from the first row of user_info. It returns null when the table is missing,
     * has no rows, or the value is empty, and it opens and closes the database on every call.
     */
    private String queryUserId(Context context) {
        SQLiteDatabase db = DatabaseManager.getInstance().open();
        String user_id = null;
        if (DatabaseUtil.tableExists(db, "user_info")) {
            //查询数据
            Cursor cursor = db.query("user_info", null, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                user_id = cursor.getString(cursor.getColumnIndex("user_id"));
                // An empty string is turned into null, so callers only need one check.
                if (user_id != null && !user_id.equals("")) {
                } else {
                    user_id = null;
                }
            }
            cursor.close();
        }
        DatabaseManager.getInstance().close();
        return user_id;
    }

    /**
     * Follows the same steps as queryUserId, but reads groupcode from the first row of a raw
     * select.
     */
    private String queryGroupCode(Context context) {
        SQLiteDatabase db = DatabaseManager.getInstance().open();
        String group_code = null;
        if (DatabaseUtil.tableExists(db, "user_info")) {
            //查询数据
            String selectsql = "select groupcode from user_info";
            Cursor cursor = db.rawQuery(selectsql, null);
            if (cursor.moveToFirst()) {
                group_code = cursor.getString(cursor.getColumnIndex("groupcode"));
                if (group_code != null && !group_code.equals("")) {
                } else {
                    group_code = null;
                }
            }
            cursor.close();
        }
        DatabaseManager.getInstance().close();
        return group_code;
    }

    /**
     * Follows the same steps again for username, which becomes the first part of each geofence
     * message.
     */
    private String queryUsername(Context context) {
        SQLiteDatabase db = DatabaseManager.getInstance().open();
        String username = null;
        if (DatabaseUtil.tableExists(db, "user_info")) {
            //查询数据
            String selectsql = "select username from user_info";
            Cursor cursor = db.rawQuery(selectsql, null);
            if (cursor.moveToFirst()) {
                username = cursor.getString(cursor.getColumnIndex("username"));
                if (username != null && !username.equals("")) {
                } else {
                    username = null;
                }
            }
            cursor.close();
        }
        DatabaseManager.getInstance().close();
        return username;
    }

    /**
     * Creates a new client on every call. Callers run releaseLocationClient first, so the previous
     * client and its listener are torn down before the reference is replaced.
     */
    private void initLocation(final long interval){
        Log.e("momo", "LocationService: initLocation ok,intervel: "+interval);
        locationClient = new AMapLocationClient(getApplicationContext());
        locationListener = new LocationChangeListener();
        locationClient.setLocationListener(locationListener);
        clientOption = new AMapLocationClientOption();

        clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);


        // Time in ms between fixes. The same value is used for the alarm delay in onStartCommand.
        clientOption.setInterval(interval);
        clientOption.setNeedAddress(false);

        // This is a static setter, so it applies to the whole process rather than to this option
        // object.
        AMapLocationClientOption.setOpenAlwaysScanWifi(false);

        clientOption.setMockEnable(false);
        //设置超时时间
        clientOption.setHttpTimeOut(20000L);
        //关闭缓存
        clientOption.setLocationCacheEnable(false);

        locationClient.setLocationOption(clientOption);
        // Stopping before starting makes a running client restart with the option just set.
        if(null != locationClient){
            locationClient.stopLocation();
            locationClient.startLocation();
        }
    }

    /**
     * Posts one fix as form fields. The time field is the device clock at upload, not the fix
     * time. user_id is re-read from the database on each call and is null when no user row exists.
     */
    private void uploadLocation(LatLng latLng, String address){
        LinkedList<HttpUtil.FormPart> params = new LinkedList<>();
        params.add(new HttpUtil.FormPart("user_id", queryUserId(this)));
        params.add(new HttpUtil.FormPart("longitude", String.valueOf(latLng.longitude)));
        params.add(new HttpUtil.FormPart("latitude", String.valueOf(latLng.latitude)));
        params.add(new HttpUtil.FormPart("time", String.valueOf(new Date().getTime())));
        params.add(new HttpUtil.FormPart("address", address));
        params.add(new HttpUtil.FormPart("excludeCircles", excludeCircles));

        Log.e("momo", "LocationService: upLoadLocation: excludes: "+excludeCircles);
        HttpUtil.upload(APPAplication.baseUrl+ UrlPaths.getPositionUpPath(), params,
                new LocationUploadCallback(this));
    }

    /**
     * Called first in onCreate. startForeground attaches notification id 100 so the service runs
     * in the foreground.
     */
    public void showForegroundNotification()
    {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        //Android 8.0版本需要创建channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Registers the "location" channel. The notification itself is posted on the separate
            // packageName+"001" channel that buildNotification creates.
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
        }
        startForeground(100, buildNotification());
    }
    /**
     * Builds the ongoing notification, which opens MainActivity when tapped.
     */
    private Notification buildNotification() {
        Notification.Builder builder;

        //Android 8.0版本需要创建channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Fetches the manager here as well, in case this runs before
            // showForegroundNotification has set it.
            if (notificationManager == null) {
                notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            }
            String nchannelId = getPackageName() + "001";
            if(!channelCreated) {
                NotificationChannel channel = new NotificationChannel(nchannelId, "Location",
                        NotificationManager.IMPORTANCE_LOW);
                channel.enableLights(true);
                channel.setLightColor(Color.BLUE);
                channel.setShowBadge(true);
                notificationManager.createNotificationChannel(channel);
                channelCreated = true;
            }

            builder = new Notification.Builder(getApplicationContext(), nchannelId);
        } else {
            builder = new Notification.Builder(getApplicationContext());
        }

        //设置用户点击通知时所跳转的Activity
        Intent i = new Intent(this, MainActivity.class);
        // With request code 0 and FLAG_UPDATE_CURRENT, each build reuses one PendingIntent and
        // replaces its extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setSmallIcon(R.mipmap.logo)           //设置状态栏的小图标
                .setContentTitle("小圈圈")                 //设置通知的标题
                .setContentText("正在运行").setSound(null)
                .setContentIntent(pendingIntent)    //设置通知的点击行为：这里是通过Activity启动
                .setWhen(System.currentTimeMillis())//设置通知产生的时间（毫秒）
                ;
        // build() is available from API 16; older devices fall back to the deprecated
        // getNotification().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return builder.build();
        } else {
            return builder.getNotification();//Android 4.1版本以下机型
        }
    }

    /**
     * Does nothing when no client exists. Nulling the reference turns a second call, such as from
     * onDestroy after a rebuild, into a no-op.
     */
    private void releaseLocationClient() {
        if(locationClient!=null) {
            locationClient.disableBackgroundLocation(true);
            locationClient.stopLocation();
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.onDestroy();
            locationClient = null;
            clientOption = null;
        }
    }

    /**
     * Receives APPAplication.receiverAction broadcasts and ignores them.
     */
    class NoOpReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    /**
     * Called once from onCreate. Both receivers registered here are unregistered in onDestroy.
     */
    private void registerReceivers() {
        noOpReceiver = new NoOpReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(APPAplication.receiverAction);
        registerReceiver(noOpReceiver, filter);
        //注册电子栅栏广播接受器
        fenceReceiver = new FenceReceiver();
        // The filter also matches connectivity changes; FenceReceiver skips those by checking the
        // action.
        IntentFilter filter2 = new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION);
        filter2.addAction("com.location.apis.geofencedemo.broadcast");
        // Only this app's own fence broadcasts (and the system's) may reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(fenceReceiver, filter2, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(fenceReceiver, filter2);
        }

    }

    @Override
    public void onCreate() {
        // The foreground notification is set up before any other work.
        showForegroundNotification();
        registerReceivers();
        //创建静默播放音乐的播放器
        player=MediaPlayer.create(getApplicationContext(), R.raw.no_notice);//准备就绪
        // The looping player lives as long as the service and is released in onDestroy.
        player.setLooping(true);
        Log.e("momo", "LocationService: Location Servce in onCreate");
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        playBackgroundMusic();
        this.serviceIntent = intent;
        // A null intent skips both the caller log and the alarm scheduling.
        if(intent != null) {
            String starter = intent.getStringExtra("from");
            if(starter != null) {
                Log.e("momo", "\n" + "LocationService: Location Servce is called by " + starter + ""
                        + "\ninterval:全局" + interval);
            }

            // Any caller other than MainActivity, including an intent with no "from" extra, arms a
            // delayed alarm of interval ms through AlarmScheduler.
            if (!"MainActivity".equals(starter)){
                //启动定时刷新位置服务的本地闹钟
                AlarmScheduler scheduler = AlarmScheduler.getInstance(getApplicationContext());
                scheduler.prepare();
                scheduler.startDelayed(interval);
            }
        }
        long timeNow = new Date().getTime();
        // Window bounds are ms offsets from midnight. For example, 8:30 gives 8*3600000 + 30*60000
        // = 30,600,000. An int holds this, since 23:59 is only 86,340,000.
        long queitStart = quietStartHour*60*60*1000 + quietStartMinute*60*1000;
        long queitEnd = quietEndHour*60*60*1000 + quietEndMinute*60*1000;
        // Both comparisons are strict. Only when now is after today's start and before today's end
        // is the client torn down and rebuilt. At either bound, or outside the window, a running
        // client is stopped but kept.
        if(timeNow - (TimeUtil.getTodayStartMillis() + queitStart) > 0 &&
                (timeNow - (TimeUtil.getTodayStartMillis() + queitEnd) < 0)) {
            releaseLocationClient();
            initLocation(interval);
        } else {
            if(locationClient != null) {
                locationClient.stopLocation();
            }
        }

        Log.e("momo", "LocationService:Location Servce in onStartCommand ："+DateFormat.format("yyyy:MM:dd  hh:mm:ss",new Date().getTime()));
        return super.onStartCommand(intent,flags, startId);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Runs when the app's task is removed; it only logs and shows a toast.
        Log.e("momo", "LocationService: onTaskRemoved: 程序被杀");
        Toast.makeText(this,"程序被杀",Toast.LENGTH_SHORT).show();
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding also records the intent, replacing any stored by onStartCommand.
        this.serviceIntent = intent;
        return binder;
    }

    @Override
    public void onDestroy() {
        // After super, teardown releases the location client, then the two receivers registered in
        // onCreate, then the player.
        super.onDestroy();
        Log.e("momo", "LocationService: onDestroy: is called");
        releaseLocationClient();
        unregisterReceiver(noOpReceiver);
        unregisterReceiver(fenceReceiver);
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * Receives each fix delivered by the client built in initLocation.
     */
    class LocationChangeListener implements AMapLocationListener{
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // Error code 0 takes the success path, which stores the fix in lastLatLng and uploads
            // it; any other code is logged.
            if (null != amapLocation) {
            //errInfo是错误信息，详见错误码表。
            if (amapLocation.getErrorCode() == 0) {
                //定位成功回调信息，设置相关消息
                amapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
                amapLocation.getLatitude();//获取纬度
                amapLocation.getLongitude();//获取经度
                amapLocation.getAccuracy();//获取精度信息
                amapLocation.getAddress();    //地址，如果option中设置isNeedAddress为false，则没有此结果，网络定位结果中会有地址信息，GPS定位不返回地址信息。
                amapLocation.getCountry();    //国家信息
                amapLocation.getProvince();    //省信息
                amapLocation.getCity();    //城市信息
                amapLocation.getDistrict();    //城区信息
                amapLocation.getStreet();    //街道信息
                amapLocation.getStreetNum();    //街道门牌号信息
                amapLocation.getCityCode();    //城市编码
                amapLocation.getAdCode();    //地区编码
                amapLocation.getAoiName();    //获取当前定位点的AOI信息
                amapLocation.getBuildingId();    //获取当前室内定位的建筑物Id
                amapLocation.getFloor();    //获取当前室内定位的楼层
                amapLocation.getGpsAccuracyStatus();    //获取GPS的当前状态
                //获取定位时间
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date(amapLocation.getTime());
                df.format(date);
                Log.e("momo","LocationService：时间间隔:"+interval+", 定位时间："+date+",定位类型："+amapLocation.getLocationType());

                lastLatLng = new LatLng(amapLocation.getLatitude(),amapLocation.getLongitude());
                //省与市相同时只保留市
                String addresss = (amapLocation.getProvince().equals(amapLocation.getCity())?"":amapLocation.getProvince())+amapLocation.getCity()
                        +amapLocation.getDistrict()+amapLocation.getStreet();
                // No separators are inserted. For example, province and city both "X", district
                // "D" and street "S" give "XDS"; with province "P" it would be "PXDS".
                uploadLocation(lastLatLng, addresss);

            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                Log.e("AmapError","LocationService: location Error, ErrCode:" + amapLocation.getErrorCode() + ", errInfo:" + amapLocation.getErrorInfo());
                // Only error code 10 causes a full teardown and rebuild with the same interval.
                // Other errors are just logged, and the client keeps running.
                if(amapLocation.getErrorCode() == 10) {
                    releaseLocationClient();
                    initLocation(interval);
                }
            }
        }
        }
    }
    /**
     * 电子栅栏广播
     */
    class FenceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Connectivity broadcasts also arrive here and fall through; only the fence action is
            // handled.
            if (intent.getAction().equals("com.location.apis.geofencedemo.broadcast")) {
                Bundle bundle = intent.getExtras();
                //获取围栏行为
                int status = bundle.getInt("event");
                //获取自定义的围栏标识
                String customId = bundle.getString("customId");
                //获取围栏ID
                String fenceId = bundle.getString("fenceid");
                GeoFence fence = bundle.getParcelable("fence");
                String memo = "";
                // Status 1, 2 and 4 each pick their own message built from the username and
                // customId, and any other status gets a generic message. Every message ends with
                // the current HH:mm.
                if(status == 1) {
                    memo = queryUsername(context)+"到" + customId + "啦, 位置标记 " +
                            DateFormat.format("HH:mm", new Date().getTime());
                } else if (status == 2) {
                    memo = queryUsername(context)+"走出" + customId + "啦, 位置标记 " +
                            DateFormat.format("HH:mm", new Date().getTime());
                } else if(status == 4) {
                    memo = queryUsername(context)+"在" + customId + "呆了10分钟啦, 位置标记 " +
                            DateFormat.format("HH:mm", new Date().getTime());
                } else {
                    memo = queryUsername(context)+"不知道干啥了, 位置标记 " +
                            DateFormat.format("HH:mm", new Date().getTime());
                }

                // Uri.encode percent-encodes the memo so its spaces, commas and Chinese text fit
                // in the URL. The user id and group code are re-read from the database for each
                // event.
                String url = APPAplication.baseUrl+UrlPaths.getPushDomainPath(queryUserId(context), queryGroupCode(context), Uri.encode(memo));
                HttpUtil.getRequest(url, new FenceReportCallback(this));
                Log.e("momo", "FenceReceiver: onReceive: "+"\nstatus:"+status+"customId:"+customId+"fenceId:"+fenceId);
            }
        }
    };
    private void playBackgroundMusic(){
        if(player != null){
            Log.d("momo", "启动后台播放音乐");
        }
    }

}
