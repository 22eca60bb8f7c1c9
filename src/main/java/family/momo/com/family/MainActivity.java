/*
 * Runs the app's main screen: three tab fragments (photo, map, chat) inside a side drawer, plus
 * the startup work for the whole session. onCreate builds the storage folders, restores the user
 * from the database when memory no longer matches it, registers for push, connects the chat
 * socket, starts the location service and asks the server for circles and members. Socket frames
 * reach handleIncomingMessage, which stores chat rows, broadcasts refreshes, and either hands
 * circle events to MessageHandler or posts notifications. Server replies are parsed by the
 * main-looper handler classes, which rewrite the groups and all_users tables and queue avatar
 * downloads that report back through avatarDownloadHandler. Most state lives in static fields here
 * and in APPAplication, so the static helpers work only after onCreate has set currentActivity and
 * bound the views.
 */
package family.momo.com.family;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Point;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.ViewDragHelper;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.xiaomi.mipush.sdk.MiPushClient;

import family.momo.com.family.DefinedViews.CircleImageView;
import family.momo.com.family.DefinedViews.Dialog_self;
import family.momo.com.family.DefinedViews.DotTextView;
import family.momo.com.family.DefinedViews.MDrawerLayout;
import family.momo.com.family.album.AlbumSyncManager;
import family.momo.com.family.album.DebouncedClickListener;
import family.momo.com.family.aidl.ILocationService;
import family.momo.com.family.base.BaseActivity;
import family.momo.com.family.chat.Chat_msg;
import family.momo.com.family.chat.PartyRoomActivity;
import family.momo.com.family.chat.VedioChat_Receive;
import family.momo.com.family.chat.VedioChat_Send;
import family.momo.com.family.chat.WsManager;
import family.momo.com.family.database.DatabaseManager;
import family.momo.com.family.database.DatabaseUtil;
import family.momo.com.family.bean.DownloadBean;
import family.momo.com.family.information.Infomation_about;
import family.momo.com.family.information.Infomation_fedback;
import family.momo.com.family.information.Infomation_invitecircle;
import family.momo.com.family.information.Infomation_joincircle;
import family.momo.com.family.information.Infomation_managecircle;
import family.momo.com.family.information.Infomation_mycircle;
import family.momo.com.family.information.Infomation_newcircle;
import family.momo.com.family.information.Infomation_setting;
import family.momo.com.family.information.Infomation_sharecircle_share;
import family.momo.com.family.login.Login;
import family.momo.com.family.map.LocationService;
import family.momo.com.family.map.MapSettingsStore;
import family.momo.com.family.photomap.CommunicateFragment;
import family.momo.com.family.photomap.MapFragment;
import family.momo.com.family.photomap.PhotoFragment;
import family.momo.com.family.toKeepAlive.ScreenStateReceiver;
import family.momo.com.family.util.DeviceUtil;
import family.momo.com.family.util.FileUtils;
import family.momo.com.family.util.NotificationUtil;
import family.momo.com.family.util.SettingsUtil;
import family.momo.com.family.util.VersionUtil;
import family.momo.com.family.util.http.FileDownloader;
import family.momo.com.family.util.http.GpsUtil;
import family.momo.com.family.util.http.HttpUtil;
import family.momo.com.family.util.http.UrlPaths;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class MainActivity extends BaseActivity {

    public static MDrawerLayout drawerLayout;
    /**
     * Filled in onCreate from the files in emojiFolder: each key is a file's base name and each
     * value its full path, so "/d/emoji/smile.png" is stored under "smile".
     */
    public static Map<String, String> avatarPathMap;
    public static PhotoFragment photoFragment;
    public static MapFragment locationFragment;
    public static CommunicateFragment communicateFragment;
    public static LinearLayout bottomLayout, actionbarLayout;
    public static DotTextView locationDot;
    public static CircleImageView actionbarHeadImg;
    public static CircleImageView manageCircleUnreadImg;
    public static ILocationService chatFragment;
    /**
     * Bound to LocationService in startLocationService with BIND_AUTO_CREATE; being static, the
     * same connection object serves every instance of this activity.
     */
    public static ServiceConnection locationServiceConnection = new RemoteServiceConnection();
    private static NotificationManager notificationManager = null;
    public static LinearLayout myCircleLayout;
    /**
     * Set only by switchTab to 0 (photo), 1 (location) or 2 (chat); until the first tab tap it
     * keeps its default 0, which matches the photo fragment that initViews shows first.
     */
    public static int currentTab;
    static TextView
            leftPhoneText,
            leftUsernameText,
            leftGroupNameText;
    public static TextView titleText;
    public static Context appContext;
    public static Activity currentActivity;
    /**
     * Makes buildChatNotification create its channel once per process; it is static, so it stays
     * true across recreated activities.
     */
    static boolean channelCreated = false;
    static ImageView leftHeadImg;
    /**
     * These handlers take a null activity, so their weak references never hold anything; they
     * reach the UI only through static fields. They run on the main looper, whichever thread
     * first loads this class.
     */
    static Handler messageHandler = new MessageHandler(null);
    static Handler nowCircleHandler = new NowCircleHandler(null);
    static Handler myCirclesHandler = new MyCirclesHandler(null);
    /**
     * Last URL segment of the current circle's avatar, set by MyCirclesHandler when a listed
     * circle id equals circleId; DownloadFinishHandler compares finished download keys against it
     * and builds avatarPath from it.
     */
    static String circleAvatarName = "";
    static Handler friendsHandler = new MyFriendsHandler(null);
    /**
     * Last URL segment of the logged-in user's avatar, set by MyFriendsHandler; used to build
     * defaultCircleLogoUrl when that file finishes downloading.
     */
    static String myAvatarName = "";
    /**
     * Receives the type/obj maps built by postAvatarResult, so every avatar completion is handled
     * on the main looper, one after another.
     */
    static Handler avatarDownloadHandler = new DownloadFinishHandler(null);
    /**
     * Channel name and id that showChatNotification registers on API 26 and later before each
     * notify call.
     */
    private static String channelName = "聊天信息";
    private static String channelId = "chat";
    ImageView
            communicateIcon;
    TextView
            photoText,
            locationText,
            communicateText;
    TextView versionText;
    ImageView permissionWarnImg;
    ImageView aboutWarnImg;
    int defaultTab = 1;
    /**
     * Same object as this; used where a Context is wanted, such as starting the location service,
     * reading the MiPush registration id and the toast in CheckUpdateHandler.
     */
    Context activity = this;
    ListView listView = null;
    ArrayList<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
    List<String> nameList = new LinkedList<String>();
    List<String> idList = new LinkedList<>();
    /**
     * Set true by DrawerListener.onDrawerClosed and false when the drawer opens or when
     * onActivityResult handles a returning circle screen.
     */
    boolean drawerClosed = true;
    /**
     * Becomes true only as the last step of onCreate; onResume skips the header refresh, unread
     * badge and warning icon until then.
     */
    boolean initialized = false;
    Runnable refreshRunnable = null;
    Handler refreshHandler = null;
    /**
     * Created with no looper while the activity is being constructed, so it uses that thread's
     * looper; other code posts "true" to show the relogin dialog or anything else to reconnect the
     * socket.
     */
    public ReloginHandler reloginHandler = new ReloginHandler();
    /**
     * ShareInviteHandler and CheckUpdateHandler are inner classes, so each instance is tied to
     * this activity and uses the looper of the thread that built it.
     */
    Handler shareHandler = new ShareInviteHandler(null);
    Handler updateHandler = new CheckUpdateHandler(null);
    /**
     * Asked for on every onResume through requestRuntimePermissions until a denial clears
     * permissionsGranted.
     */
    protected String[] requiredPermissions = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};
    ImageView rightActionImg;
    LinearLayout manageCircleLayout,
            newCircleLayout,
            joinCircleLayout,
            inviteCircleLayout,
            shareCircleLayout,
            feedbackLayout;
    RelativeLayout settingLayout,
            aboutLayout;
    LinearLayout logoutLayout;
    LinearLayout mainLayout,
            leftLayout,
            photoLayout,
            communicateLayout,//消息
            locationLayout;//地图
    ImageView photoIcon;
    ImageView locationIcon;
    private ActionReceiver actionReceiver;
    private Intent locationIntent;
    private ScreenStateReceiver keepAliveReceiver;
    /**
     * Starts true; onRequestPermissionsResult sets it false on the first denial for request code
     * 0, and nothing in this class sets it back, so this instance stops asking after one refusal.
     */
    private boolean permissionsGranted = true;

    /**
     * The receiver listens for screen off, screen on and unlock; it is kept in a field so
     * onDestroy can unregister the same instance.
     */
    private void registerScreenReceiver() {
        keepAliveReceiver = new ScreenStateReceiver();
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(keepAliveReceiver, intentFilter);
    }

    /**
     * Tells listeners of manageCircleAction to reload; needs currentActivity, which onCreate sets.
     */
    private static void sendRefreshBroadcast() {
        Intent intent = new Intent(APPAplication.manageCircleAction);
        currentActivity.sendBroadcast(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters below: statics first, then folders and user state, then socket and push,
        // then views, receivers and network fetches that write into those views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Log.e("momo", "MainActivity: onCreate: is called");
        // Static helpers, handlers and broadcasts all go through these two fields, so they must
        // point at this instance before anything else runs.
        appContext = this;
        currentActivity = this;
        APPAplication.uploadEnabled = true;
        // When pendingUserId equals this fixed value, appKey is fixed too, so the socket URL and
        // login use it rather than a device uuid; checkActivityStatus applies the same rule after
        // reloading from the database.
        if (APPAplication.pendingUserId.equals("18888888888")) {
            APPAplication.appKey = "8888";
        }
        // 创建App文件目录
        createAppDirectories();
        // 若读不到activity变量，则从数据库获取值
        checkActivityStatus();
        // Fills the notification id pools that showChatNotification takes from; it runs on every
        // onCreate and appends to whatever the queues already hold.
        initAvatarQueues();
        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        String regId = MiPushClient.getRegId(activity);
        Log.e("momo", "regId:" + regId);
        Log.e("momo", "DeviceId:" + pushService.getDeviceId());
        // 设置阿里推送id
        registerPushDevice(pushService.getDeviceId());
        // Only logged; APPAplication.appKey is the value passed to the login check and used as the
        // last path part of the socket URL.
        String verInfo = "\nsdk:" + Build.VERSION.SDK + "\nmodel:" + Build.MODEL + "\nrelease:" + Build.VERSION.RELEASE + "\nuuid:" + APPAplication.appKey;
        Log.e("momo", verInfo);//设备信息
        // 检测其他设备登陆
        if (!getIntent().getBooleanExtra("forcelogin", false)) {
            // Without the forcelogin extra, a background thread runs the other-device check with
            // the phone and appKey, and the socket is not connected here.
            checkOtherDeviceLogin(APPAplication.pendingUserId, APPAplication.appKey);
        } else {
            Log.e("momo", "执行强制登录操作");
            String wsUrl = APPAplication.wsUrl + DatabaseUtil.getLoginPhone() + "/" + APPAplication.appKey;
            WsManager.getInstance().connect(wsUrl);
            initImClient();
        }
        // 初始化表情路径map
        avatarPathMap = new HashMap<String, String>();
        // A null or empty listing leaves the map empty, so later lookups by name find nothing.
        List<String> paths = FileUtils.listFilePaths(APPAplication.emojiFolder);
        if (paths != null && !paths.isEmpty()) {
            for (String p : paths) {
                // Each file name needs a dot: lastIndexOf(".") returns -1 for a name without one,
                // and substring then throws, which onCreate does not catch.
                String key = p.substring(p.lastIndexOf("/") + 1, p.lastIndexOf("."));
                avatarPathMap.put(key, p);
            }
        }
        //初始化各个fragment
        initViews();
        //注册广播
        registerReceivers();
        // 启动定位服务
        startLocationService();
        // 检测是否开启通知权限
        showNotificationPermissionDialog();
        //检查新版本
        fetchCircleList();
        // 刷新主页面显示数据
        refreshUserInfoViews();
        //获取我的圈子
        fetchCircleInfo(APPAplication.userId);
        //获取我的列表成员
        fetchCircleDetail(APPAplication.userId);
        // Starts AccessTokenThread as the last background job before the init flag is set.
        startBackgroundSync();
        // 标明初始化完成
        initialized = true;
    }

    /**
     * Copies the in-memory user and circle globals into user_info; the context argument is not
     * read.
     */
    public static void saveUserInfo(Context context) {
        SQLiteDatabase db = DatabaseManager.getInstance().open();
        if (DatabaseUtil.tableExists(db, "user_info")) {
            ContentValues values = new ContentValues();
            values.put("phone", APPAplication.pendingUserId);
            values.put("user_id", APPAplication.userId);
            values.put("username", APPAplication.userName);
            values.put("groupname", APPAplication.circleName);
            values.put("groupcode", APPAplication.circleId);
            values.put("password", APPAplication.circlePassword);
            values.put("manager", APPAplication.controllerId);
            values.put("headimg", APPAplication.defaultCircleLogoUrl);
            values.put("circleheadimg", APPAplication.avatarPath);
            values.put("birthday", APPAplication.birthday);
            values.put("gender", APPAplication.gender);
            // With a null where clause the update rewrites every row, and nothing is inserted, so
            // an empty user_info table stays empty.
            db.update("user_info", values, null, null);
        }

        DatabaseManager.getInstance().close();
    }

    /**
     * Needs initViews to have bound the static views, or the first setText throws.
     */
    private static void refreshUserInfoViews() {
        leftGroupNameText.setText(APPAplication.circleName);
        titleText.setText(APPAplication.circleName);
        leftPhoneText.setText(APPAplication.pendingUserId);
        leftUsernameText.setText(APPAplication.userName);

        // Both the action bar image and the drawer image load the same local file at 115x115,
        // showing the logo while loading and whenever the file cannot be read.
        File loginUserImageFile = new File(APPAplication.defaultCircleLogoUrl);
        // 更新标题栏头像
        RequestCreator rq = Picasso.get()
                .load(loginUserImageFile);
        rq.placeholder(R.mipmap.logo);
        rq.resize(115, 115);
        rq.error(R.mipmap.logo);
        rq.into(actionbarHeadImg);
        // 更新侧拉头像
        RequestCreator rqL = Picasso.get()
                .load(loginUserImageFile);
        rqL.placeholder(R.mipmap.logo);
        rqL.resize(115, 115);
        rqL.error(R.mipmap.logo);
        rqL.into(leftHeadImg);
    }

    /**
     * Parses one socket frame as JSON and acts on its integer type: 0, 1, 3, 4, 6, 7, 8, 9 and 14
     * are stored as chat rows, 2 opens a call screen, 10 opens the party room, 5 is a read
     * receipt, 11 goes to the room handler and 12 reports a busy peer. Any exception, including
     * unboxing a missing integer field, is printed and the frame is dropped.
     */
    public static void handleIncomingMessage(Handler handler, String incomingMsg) {
        String msgString = incomingMsg;
        try {
            // fastjson returns null for missing keys, so a missing type or isgroup fails on
            // intValue below and lands in the catch.
            JSONObject jItem = JSON.parseObject(msgString);
            Integer type = jItem.getInteger("type");
            String content = jItem.getString("message");
            String fromPhone = jItem.getString("fromid");
            String fromUserName = jItem.getString("fromusername");
            String toPhone = jItem.getString("toid");
            String toUserName = jItem.getString("tousername");
            Integer isGroup = jItem.getInteger("isgroup");
            Integer isReadOt = jItem.getInteger("isreadot");
            Integer isReadMy = jItem.getInteger("isreadmy");
            Integer item = jItem.getInteger("item");
            String incircle = jItem.getString("incircle");


            Integer tempId = 0;
            // For group frames the row's to_phone becomes the circle id, so group chats are
            // stored, and notified, under the circle id rather than under a person.
            if (isGroup.intValue() == 1) {
                toPhone = incircle;
            }
            // Every type in this list is inserted into chat_msg; types 3, 4, 6 and 14 may then go
            // to the handler and return before any notification.
            if (type.intValue() == 0 ||
                    type.intValue() == 1 ||
                    type.intValue() == 7 ||
                    type.intValue() == 8 ||
                    type.intValue() == 9 ||
                    type.intValue() == 3 ||
                    type.intValue() == 4 ||
                    type.intValue() == 6 ||
                    type.intValue() == 14) {
                Log.e("momo", "进入判断1，type: " + type);

                // A cancelled call: item 2 labels it video, any other value voice. E.g. item 2
                // with fromid equal to userId gives "[视频通话]已取消"; from someone else it gives
                // "[视频通话]对方已取消".
                if (type.intValue() == 8) {
                    String strItem = "";
                    if (item.intValue() == 2) {
                        strItem = "[视频通话]";
                    } else {
                        strItem = "[语音通话]";
                    }
                    APPAplication.inRoom = false;
                    APPAplication.inCall = false;
                    APPAplication.voiceCalling = APPAplication.videoCalling = false;
                    // item is read here, before the null default further down, so a type 8, 9 or 7
                    // frame without item throws into the catch and is not stored.
                    if (fromPhone.equals(APPAplication.userId)) {
                        content = strItem + "已取消";
                    } else {
                        content = strItem + "对方已取消";
                    }
                    VedioChat_Receive.setFullScreen();
                }
                // A rejected call clears the same call flags as a cancel; when fromid is the own
                // id the text says the other side refused, otherwise that this user refused.
                if (type.intValue() == 9) {
                    APPAplication.inRoom = false;
                    APPAplication.inCall = false;
                    APPAplication.voiceCalling = APPAplication.videoCalling = false;
                    String strItem = "";
                    if (item.intValue() == 2) {
                        strItem = "[视频通话]";
                    } else {
                        strItem = "[语音通话]";
                    }
                    if (fromPhone.equals(APPAplication.userId)) {
                        content = strItem + "对方已拒绝";
                    } else {
                        content = strItem + "您已拒绝";
                    }
                    VedioChat_Send.setFullScreen();
                }

                // Type 7 keeps the server's text and only puts the video or voice label in front
                // of it.
                if (type.intValue() == 7) {
                    APPAplication.inRoom = false;
                    APPAplication.inCall = false;
                    APPAplication.voiceCalling = APPAplication.videoCalling = false;
                    String strItem = "";
                    if (item.intValue() == 2) {
                        strItem = "[视频通话]";
                    } else {
                        strItem = "[语音通话]";
                    }
                    content = strItem + content;
                }
                // A missing item is stored as 0 for the types that never read it above.
                if (item == null) {
                    item = tempId;
                }


                // key_phone ties each row to the logged-in account, so one database can hold chats
                // for several accounts.
                Long createtime = jItem.getLong("createtime");
                SQLiteDatabase db = DatabaseManager.getInstance().open();
                ContentValues contentValues = new ContentValues();
                contentValues.put("message", content);
                contentValues.put("from_phone", fromPhone);
                contentValues.put("from_username", fromUserName);
                contentValues.put("to_phone", toPhone);
                contentValues.put("to_username", toUserName);
                contentValues.put("type", type);
                contentValues.put("isgroup", isGroup);
                contentValues.put("isread_ot", isReadOt);
                contentValues.put("isread_my", isReadMy);
                contentValues.put("createtime", createtime);
                contentValues.put("item", item);
                contentValues.put("incircle", incircle);
                contentValues.put("key_phone", APPAplication.pendingUserId);
                db.insert("chat_msg", null, contentValues);
                // The chat fragment is told to reload for every stored message, including those
                // later handed to MessageHandler.
                Intent intent1 = new Intent(APPAplication.fragmentChatAction);
                currentActivity.sendBroadcast(intent1);
                DatabaseManager.getInstance().close();


                // Inside a chat screen the frame only triggers chatMsgAction and goes on to the
                // notification step; outside it, types 3, 4, 6 and 14 are passed to the handler
                // with what equal to the type and return at once, with no notification or
                // ringtone.
                if (APPAplication.inChat) {
                    Intent intent = new Intent(APPAplication.chatMsgAction);
                    currentActivity.sendBroadcast(intent);
                } else {
                    if (type.intValue() == 3) {
                        Log.e("momo", "进入判断3，type: " + type);
                        Message msg = new Message();
                        msg.what = 3;
                        msg.obj = jItem;
                        handler.sendMessage(msg);
                        return;
                    }
                    if (type.intValue() == 4) {
                        Log.e("momo", "进入判断4，type: " + type);
                        Message msg = new Message();
                        msg.what = 4;
                        msg.obj = jItem;
                        handler.sendMessage(msg);
                        return;
                    }
                    if (type.intValue() == 6) {
                        Log.e("momo", "进入判断4，type: " + type);
                        Message msg = new Message();
                        msg.what = 6;
                        msg.obj = jItem;
                        handler.sendMessage(msg);
                        return;
                    }
                    if (type.intValue() == 14) {
                        Log.e("momo", "进入判断14，type: " + type);
                        Message msg = new Message();
                        msg.what = 14;
                        msg.obj = jItem;
                        handler.sendMessage(msg);
                        return;
                    }
                }

                // Muting skips only the notification; the ringtone check below still runs.
                if (APPAplication.notifyMuted) {
                } else {
                    // Group notifications show the circle name as title and "sender:content" as
                    // text, keyed by the circle id; private ones show the sender's name and are
                    // keyed by the sender's id.
                    if (isGroup.intValue() == 1) {
                        showChatNotification(toUserName, toPhone, fromUserName + ":" + content, true);
                    } else {
                        showChatNotification(fromUserName, fromPhone, content, false);
                    }
                }
                // The ringtone plays only for frames sent by someone else and only outside a chat
                // screen.
                if (!APPAplication.userId.equals(fromPhone)) {
                    if (!APPAplication.inChat)
                        playDefaultRingtone(currentActivity);
                }
            } else if (type.intValue() == 2) {
                // A call invite; a frame with is_cached 1 is ignored, so a replayed invite opens
                // nothing.
                Log.e("momo", "进入判断2，type: " + type);
                int is_cached = jItem.getInteger("is_cached");
                boolean isCached = is_cached == 1;
                if (isCached) {

                } else {
                    Intent singleChat;
                    // The sender's own invite opens the outgoing call screen; someone else's
                    // invite opens the incoming screen unless a call or room is already active, in
                    // which case it is dropped.
                    if (fromPhone.equals(APPAplication.userId) == true) {
                        singleChat = new Intent(MainActivity.currentActivity, VedioChat_Send.class);
                    } else {
                        if (APPAplication.inCall == true || APPAplication.inRoom == true) {
                            return;
                        }
                        singleChat = new Intent(MainActivity.currentActivity, VedioChat_Receive.class);
                    }
                    // The message field carries the room identifier, passed on as "chatroom"
                    // together with both parties' ids and names.
                    singleChat.putExtra("chatroom", content);
                    singleChat.putExtra("fromid", fromPhone);
                    singleChat.putExtra("toid", toPhone);
                    singleChat.putExtra("fromusername", fromUserName);
                    singleChat.putExtra("tousername", toUserName);
                    singleChat.putExtra("item", item);

                    MainActivity.currentActivity.startActivity(singleChat);
                }

            } else if (type.intValue() == 10) {
                // Opens the multi-person room and only afterwards marks the user as in a room and
                // in a call.
                VedioChat_Send.setFullScreen();
                Intent singleChat = new Intent(MainActivity.currentActivity, PartyRoomActivity.class);
                singleChat.putExtra("chatroom", content);
                singleChat.putExtra("fromid", fromPhone);
                singleChat.putExtra("toid", toPhone);
                singleChat.putExtra("fromusername", fromUserName);
                singleChat.putExtra("tousername", toUserName);
                singleChat.putExtra("item", item);

                MainActivity.currentActivity.startActivity(singleChat);
                APPAplication.inRoom = true;
                APPAplication.inCall = true;
            } else if (type.intValue() == 5) {
                // fromid is the peer who read the messages and toid the reader's counterpart, so
                // markChatRead gets them in that order and swaps them for the query.
                markChatRead(fromPhone, toPhone);
            } else if (type.intValue() == 11) {
                // The message keeps the default what of 0 and carries only the text; frames the
                // user sent are not passed to the room.
                Message msg = new Message();
                msg.obj = content;
                if (fromPhone.equals(APPAplication.userId)) {
                    return;
                }
                PartyRoomActivity.roomHandler.sendMessage(msg);
            } else if (type.intValue() == 12) {
                // Clears the voice and video calling flags; the what 12 message carries no object,
                // and MessageHandler shows a busy toast for it.
                APPAplication.voiceCalling = APPAplication.videoCalling = false;
                Message msg = new Message();
                msg.what = type;
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Starts DataRequestThread with the phone and appKey; this method only logs and starts the
     * thread.
     */
    private void checkOtherDeviceLogin(String pending_phone, final String apPkey) {
        Log.e("momo", "检查账号其他设备登陆");
        Log.e("momo", "当前时间：" + DateFormat.format("MM/dd kk:mm", new Date().getTime()));
        DataRequestThread checkOtherThread = new DataRequestThread(this, pending_phone, apPkey);
        checkOtherThread.start();
    }

    public static void showChatNotification(String name, String notificationKey, String message, boolean isGrop) {
        // Each chat key keeps one notification id in settingsMap, so later messages from the same
        // chat replace its notification instead of stacking.
        int noticeId = 0;
        if (APPAplication.settingsMap.get(notificationKey) != null) {
            noticeId = APPAplication.settingsMap.get(notificationKey).intValue();
        } else {
            // A new group key takes the head of readIdQueue (201 to 250) and moves it to
            // deleteIdQueue; a new private key takes the head of circleIdQueue (101 to 200) and
            // moves it to messageIdQueue. E.g. first chats A then B get 101 and 102, and A again
            // reuses 101. If the pool is empty when a new key arrives, get(0) throws.
            if (isGrop) {
                noticeId = APPAplication.readIdQueue.get(0).intValue();
                APPAplication.readIdQueue.remove(0);
                APPAplication.deleteIdQueue.addLast(noticeId);
            } else {
                noticeId = APPAplication.circleIdQueue.get(0).intValue();
                APPAplication.circleIdQueue.remove(0);
                APPAplication.messageIdQueue.addLast(noticeId);
            }
            APPAplication.settingsMap.put(notificationKey, noticeId);
        }
        // The manager is stored in the static field, where buildChatNotification also reads it.
        notificationManager = (NotificationManager) currentActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Registers the "chat" channel on API 26 and later; the notification itself is built on
        // the channel chosen in buildChatNotification.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        notificationManager.notify(noticeId, buildChatNotification(name, notificationKey, message, isGrop));
    }

    /**
     * Installs a fresh ChatMessageListener on the socket manager; both connect paths call this
     * right after connect.
     */
    public static void initImClient() {
        Log.e("Mainactivity", "initClient_2被调用");

        WsManager.getInstance().setMessageListener(new ChatMessageListener());
    }

    /**
     * Built on appContext, which onCreate sets to this activity; the confirm and cancel buttons
     * get their own listeners, and a cancel is handled by FinishOnCancelListener.
     */
    public static void showReloginDialog() {
        Log.e("Mainactivity", "调用了reLogin");
        Dialog_self dialog = new Dialog_self(appContext);
        dialog.setOpListener(new LogoutClickListener(dialog));
        dialog.setNeListener(new ClearDataClickListener());
        dialog.setMsg("账号在别处登录,是否重新登录");
        // Outside touches do not dismiss the dialog, so only its buttons or the back key close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new FinishOnCancelListener());
        dialog.show();
    }

    /**
     * Switches on resultCode, not on the request codes that MenuClickListener passes; the child
     * screens choose which branch runs.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The child screens can change the globals, so they are written to user_info before any
        // branch acts on them.
        saveUserInfo(this);
        switch (resultCode) {
            case 4: //分享新圈
            case 5:
                drawerClosed = false;
                break;
            // Result 1 (circle switched): tells the server which circle is now current, then
            // requests an album sync and refreshes the header and all three fragments.
            case 1: //切换新圈
                //设置当前圈子
                fetchMemberInfo(APPAplication.userId, APPAplication.circleId);
                drawerClosed = false;
                AlbumSyncManager.requestAlbumSync();
                refreshUserInfoViews();
                refreshAll();
                break;
            case 2: //新建圈子
                Log.e("momo", "MainActivity: INFOMATION_NEWCICLE返回成功");
                // Result 2 (new circle): clears the circle avatar path, refetches circles and
                // members, refreshes, then opens the share screen for the new circle.
                APPAplication.avatarPath = "";
                //获取我的圈子
                fetchCircleInfo(APPAplication.userId);
                //获取我的列表成员
                fetchCircleDetail(APPAplication.userId);
                drawerClosed = false;
                refreshUserInfoViews();
                refreshAll();
                Intent myintent = new Intent(this, Infomation_sharecircle_share.class);
                startActivity(myintent);
                break;
            case 3: //加入某圈
                //获取我的圈子
                fetchCircleInfo(APPAplication.userId);
                //获取我的列表成员
                fetchCircleDetail(APPAplication.userId);
                drawerClosed = false;
                refreshUserInfoViews();
                AlbumSyncManager.requestAlbumSync();
                refreshAll();
                break;
            // Result 6 only redraws the header; results 4 and 5 only mark the drawer as open.
            case 6:
                refreshUserInfoViews();
                break;
        }
        // 3 is the value of Gravity.LEFT; the left drawer is closed without animation for every
        // result code, including ones no case handles.
        drawerLayout.closeDrawer(3, false);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Back first leaves the photo tab's selection mode; otherwise it sends the user to the home
     * screen and leaves this activity running.
     */
    @Override
    public void onBackPressed() {
        PhotoFragment fragment = photoFragment;
        if (fragment.isSelecting) {
            fragment.isSelecting = false;
            PhotoFragment.adapter.notifyDataSetChanged();
        } else {
            // 回到桌面而不是退出
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        Log.e("momo", "MainActivity: onDestroy: is called");
        try {
            // All calls share one try, so if one unregister throws, the later unregisters and the
            // socket close are skipped.
            unregisterReceiver(actionReceiver);
            unregisterReceiver(keepAliveReceiver);
            unregisterReceiver(APPAplication.messageManager);
            WsManager.getInstance().close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        Log.e("momo", "MainActivity: onPause: is called");
        super.onPause();
    }

    /**
     * Only forwards to broadcastRefresh.
     */
    private static void refreshAll() {
        broadcastRefresh();
    }

    /**
     * Sends one broadcast each to the chat, location and photo fragments; needs currentActivity.
     */
    public static void broadcastRefresh() {
        Intent intent1 = new Intent(APPAplication.fragmentChatAction);
        Intent intent2 = new Intent(APPAplication.fragmentLocationAction);
        Intent intent3 = new Intent(APPAplication.fragmentPhotoAction);
        currentActivity.sendBroadcast(intent1);
        currentActivity.sendBroadcast(intent2);
        currentActivity.sendBroadcast(intent3);
    }

    /**
     * Puts the three fragments into the bundle; initViews still creates new fragments on every
     * onCreate.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Log.e("momo", "MainActivity: onSaveInstanceState: is called");
        if (photoFragment != null)
            getSupportFragmentManager().putFragment(outState, "photoFragment", photoFragment);
        if (locationFragment != null)
            getSupportFragmentManager().putFragment(outState, "locationFragment", locationFragment);
        if (communicateFragment != null)
            getSupportFragmentManager().putFragment(outState, "communicateFragment", communicateFragment);
        super.onSaveInstanceState(outState);

    }

    /**
     * On Android M and later, missing permissions are asked for on each resume until one is
     * refused; after init it also redraws the header, the unread badge and the warning icon.
     */
    @Override
    protected void onResume() {
        Log.e("momo", "MainActivity: onResume: is called");
        try {
            super.onResume();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                    || !permissionsGranted) {
                // 非M设备，或者权限已被拒绝
            } else {
                requestRuntimePermissions(requiredPermissions);
            }
            if (!initialized) {
                // 初始化完成前跳过
            } else {
                refreshUserInfoViews();
                // 更新红点
                SQLiteDatabase db = DatabaseManager.getInstance().open();
                // Counts rows of the current circle with isread_my 0, leaving out rows whose item
                // is 1; this count drives the badge.
                Cursor cursor = db.query("chat_msg", null, "incircle=? and isread_my=? and item!=?",
                        new String[]{APPAplication.circleId, "0", "1"}, null, null, null);
                int count = cursor.getCount();
                cursor.close();
                DatabaseManager.getInstance().close();
                // Zero hides the badge and its text; any other count shows it.
                if (count == 0) {
                    locationDot.setVisibility(View.INVISIBLE);
                    locationDot.setmTextVisible(false);
                } else {
                    locationDot.setVisibility(View.VISIBLE);
                    locationDot.setmTextVisible(true);
                    locationDot.setDotText(count + "");
                    // Counts above 99 are shown as "99+", e.g. 150 unread displays "99+" and 42
                    // displays "42".
                    if (count > 99) {
                        locationDot.setDotText("99+");
                    }
                }
                // The warning icon shows when any one of four checks fails: GPS off, fine location
                // not granted, the app's location setting off, or no battery-optimization
                // exemption; the same test runs in initViews.
                if (!GpsUtil.isGpsEnabled(this)
                        || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        || SettingsUtil.isLocationAllowed(this) == false
                        || SettingsUtil.isIgnoringBatteryOptimizations(this) == false) {
                    permissionWarnImg.setVisibility(View.VISIBLE);
                } else {
                    permissionWarnImg.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Widens the left edge area from which the drawer can be dragged open. It reaches the private
     * mLeftDragger (declared by DrawerLayout) and mEdgeSize fields by reflection. If either field
     * is missing, the exception is logged and the edge keeps its default. The edge never shrinks:
     * for example with 1080 px width and 0.5, a 40 px default becomes 540 px.
     */
    private void setDrawerEdgeSize(Activity context, MDrawerLayout drawerLayout, float displayWidthPercentage) {
        if (context == null || drawerLayout == null) return;
        try {
            // 设置左DrawerLayout边缘检测范围
            Log.e("momo", "MainActivity:  setDrawerLeftEdgeSize: 正在设置抽屉边缘");

            Field leftDraggerField = DrawerLayout.class.getDeclaredField("mLeftDragger");
            leftDraggerField.setAccessible(true);
            Log.e("momo", "MainActivity:  setDrawerLeftEdgeSize: leftDraggerField：" + leftDraggerField);
            ViewDragHelper leftDragger = (ViewDragHelper) leftDraggerField.get(drawerLayout);

            Field edgeSizeField = leftDragger.getClass().getDeclaredField("mEdgeSize");
            Log.e("momo", "MainActivity:  setDrawerLeftEdgeSize: edgeSizeField：" + edgeSizeField);
            edgeSizeField.setAccessible(true);
            int edgeSize = edgeSizeField.getInt(leftDragger);

            Point displaySize = new Point();
            context.getWindowManager().getDefaultDisplay().getSize(displaySize);
            edgeSizeField.setInt(leftDragger, Math.max(edgeSize, (int) (displaySize.x * displayWidthPercentage)));
        } catch (NoSuchFieldException e) {
            Log.e("momo", "MainActivity:  setDrawerLeftEdgeSize: ");
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            Log.e("momo", "MainActivity:  setDrawerLeftEdgeSize: ");
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            Log.e("momo", "MainActivity:  setDrawerLeftEdgeSize: ");
            e.printStackTrace();
        }
    }

    /**
     * Reads only the first row of user_info. A row with an empty or null phone leaves every global
     * as it was.
     */
    private void loadUserFromDb() {
        SQLiteDatabase db = DatabaseManager.getInstance().open();
        if (DatabaseUtil.tableExists(db, "user_info")) {
            Cursor cursor = db.query("user_info", null, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                String phone = cursor.getString(cursor.getColumnIndex("phone"));
                String userName = cursor.getString(cursor.getColumnIndex("username"));
                String groupName = cursor.getString(cursor.getColumnIndex("groupname"));
                String groupCode = cursor.getString(cursor.getColumnIndex("groupcode"));
                String headImg = cursor.getString(cursor.getColumnIndex("headimg"));
                String manager = cursor.getString(cursor.getColumnIndex("manager"));
                String circleHeadImg = cursor.getString(cursor.getColumnIndex("circleheadimg"));
                String userId = cursor.getString(cursor.getColumnIndex("user_id"));
                if (phone == null || phone.equals("")) {
                } else {
                    APPAplication.pendingUserId = phone;
                    APPAplication.userName = userName;
                    APPAplication.circleName = groupName;
                    APPAplication.circleId = groupCode;
                    APPAplication.defaultCircleLogoUrl = headImg;
                    APPAplication.userId = userId;
                    APPAplication.controllerId = manager;
                    APPAplication.avatarPath = circleHeadImg;
                    APPAplication.circlePassword = cursor.getString(cursor.getColumnIndex("password"));
                    APPAplication.birthday = cursor.getString(cursor.getColumnIndex("birthday"));
                    APPAplication.gender = cursor.getString(cursor.getColumnIndex("gender"));
                }
            }
            cursor.close();
        }
        DatabaseManager.getInstance().close();
    }

    /**
     * On Android O and later the service is started in the foreground, which obliges it to call
     * startForeground soon after.
     */
    private void startLocationService() {
        locationIntent = new Intent(this, LocationService.class);
        locationIntent.putExtra("from", "MainActivity");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            activity.startForegroundService(locationIntent);
        } else {
            activity.startService(locationIntent);
        }
        // Binding as well as starting keeps a connection open through locationServiceConnection.
        currentActivity.bindService(locationIntent, locationServiceConnection, Context.BIND_AUTO_CREATE);
        // Album and update syncs are requested before the settings load that ends this method.
        AlbumSyncManager.requestAlbumSync();
        AlbumSyncManager.requestUpdateSync();
        APPAplication.loadSettings();
    }

    private void fetchCircleList() {
        //检查新版本
        HttpUtil.getRequest
                (APPAplication.baseUrl
                        + UrlPaths.getNewestVersionPath(), new SecondHandlerToastCallback(this));
    }

    /**
     * Registers three receivers that onDestroy unregisters in the same order: actionReceiver for
     * mainActivityAction, messageManager for networkFilter, and the screen receiver.
     */
    private void registerReceivers() {
        actionReceiver = new ActionReceiver();
        IntentFilter filter1 = new IntentFilter();
        filter1.addAction(APPAplication.mainActivityAction);
        registerReceiver(actionReceiver, filter1);
        registerReceiver(APPAplication.messageManager, APPAplication.networkFilter);
        // 注册广播监听锁屏解锁变化
        registerScreenReceiver();
    }

    private void registerPushDevice(String pushId) {
        Log.e("momo", "设置阿里推送ID");
        Log.e("momo", "当前时间：" + DateFormat.format("MM/dd kk:mm", new Date().getTime()));
        AliPushRegistrationThread setUserThread = new AliPushRegistrationThread(this, pushId);
        setUserThread.start();
    }

    public void initAvatarQueues() {
        //初始化通知栏id
        for (int i = 101; i < 201; i++) {
            // 100 ids, 101 to 200, for private chat notifications; the next loop adds 50 ids, 201
            // to 250, for group notifications.
            APPAplication.circleIdQueue.add(Integer.valueOf(i));
        }
        for (int i = 201; i < 251; i++) {
            APPAplication.readIdQueue.add(Integer.valueOf(i));
        }
    }

    /**
     * All folders live under the app's external files dir. The album, chat and easy_album folders
     * nest pendingUserId under a subfolder, so they are made with their parents. Assets are copied
     * after their folder is made.
     */
    private void createAppDirectories() {
        //创建emoji文件夹
        APPAplication.emojiFolder = getExternalFilesDir(null) + "/emoji";
        File emojiFile = new File(APPAplication.emojiFolder);
        if (!emojiFile.exists()) {
            emojiFile.mkdir();
        }
        FileUtils.copyAssets(getApplicationContext(), "emoji");

        //泡泡路径
        APPAplication.bubbleFolder = getExternalFilesDir(null) + "/bubble";
        File bubbleFile = new File(APPAplication.bubbleFolder);
        if (!bubbleFile.exists()) {
            bubbleFile.mkdir();
        }
        FileUtils.copyAssets(getApplicationContext(), "bubble");

        //音乐路径
        APPAplication.musicFolder = getExternalFilesDir(null) + "/music";
        File musicFile = new File(APPAplication.musicFolder);
        if (!musicFile.exists()) {
            musicFile.mkdir();
        }
        FileUtils.copyAssets(getApplicationContext(), "music");

        //创建用户头像文件夹
        APPAplication.avatarFolder = getExternalFilesDir(null) + "/head_userss";
        File headUser = new File(APPAplication.avatarFolder);
        if (!headUser.exists()) {
            headUser.mkdir();
        }

        //创建相册文件夹
        APPAplication.albumFolder = getExternalFilesDir(null) + "/album/" + APPAplication.pendingUserId;
        File albumFile = new File(APPAplication.albumFolder);
        if (!albumFile.exists()) {
            albumFile.mkdirs();
        }

        //创建圈子头像文件夹
        APPAplication.avatarBaseUrl = getExternalFilesDir(null) + "/head_circles";
        File headCircle = new File(APPAplication.avatarBaseUrl);
        if (!headCircle.exists()) {
            headCircle.mkdir();
        }

        // 创建微聊模块下载文件文件夹
        APPAplication.thumbnailPath = getExternalFilesDir(null) + "/chat/" + APPAplication.pendingUserId;
        File thumbnailFile = new File(APPAplication.thumbnailPath);
        if (!thumbnailFile.exists()) {
            thumbnailFile.mkdirs();
        }

        // File.delete removes only an empty folder, so a temp folder that still holds files is
        // kept as is and mkdir then has nothing to create.
        APPAplication.tempFolder = getExternalFilesDir(null) + "/temp";
        File tempFile = new File(APPAplication.tempFolder);
        if (tempFile.exists()) {
            tempFile.delete();
        }
        tempFile.mkdir();

        APPAplication.easyAlbumFolder = getExternalFilesDir(null) + "/easy_album/" + APPAplication.pendingUserId;
        File easyAlbumFolderFile = new File(APPAplication.easyAlbumFolder);
        if (!easyAlbumFolderFile.exists()) {
            easyAlbumFolderFile.mkdirs();
        }
    }

    /**
     * A login phone in the database that differs from pendingUserId means the in-memory session
     * was lost, so the user is reloaded and logged in again.
     */
    private void checkActivityStatus() {
        Log.e("momo", "MainActivity:  checkActivityStatus: phone:" + DatabaseUtil.getLoginPhone());
        if (!APPAplication.pendingUserId.equals(DatabaseUtil.getLoginPhone())) {
            Log.e("momo", "MainActivity:  checkActivityStatus: phone2:" + DatabaseUtil.getLoginPhone());
            Toast.makeText(appContext, "当前activity被回收，重新建立", Toast.LENGTH_SHORT).show();
            loadUserFromDb();
            // After the reload the fixed-value rule picks appKey; any other user gets the device
            // uuid from DeviceUtil.
            if (APPAplication.pendingUserId.equals("18888888888")) {
                APPAplication.appKey = "8888";
            } else {
                APPAplication.appKey = DeviceUtil.getDeviceUuid(currentActivity);
            }
            // Requests a new login with a SessionExpiredCallback on this activity; only a mismatch
            // reaches this call.
            APPAplication.requestLogin(true, false, new SessionExpiredCallback(this), true);
        }
    }

    private void showNotificationPermissionDialog() {
        // 检测是否开启通知权限
        if (!NotificationUtil.isNotificationEnabled(this)) {
            // Shown only while notifications are off for the app; the two buttons get their own
            // listeners.
            Dialog_self dialog = new Dialog_self(this);
            dialog.setTitle("通知权限");
            dialog.setMsg("尚未开启通知权限，不能及时发现好友消息");
            dialog.setOpListener(new PermissionOpListener(this));
            dialog.setNeListener(new NoOpClickListener(this, dialog));
            dialog.show();
        }
    }

    /**
     * Shows one of the three fragments, hides the other two, and colors the selected label and
     * icon; indexes other than 0, 1 and 2 change nothing.
     */
    private void switchTab(int index) {
        FragmentTransaction ft;
        switch (index) {
            case 0:
                currentTab = 0;
                ft = getSupportFragmentManager().beginTransaction();
                ft.show(photoFragment);
                ft.hide(locationFragment);
                ft.hide(communicateFragment);
                ft.commit();
                photoText.setTextColor(currentActivity.getResources().getColor(R.color.mainactivity_pre));
                locationText.setTextColor(currentActivity.getResources().getColor(R.color.mainactivity_nor));
                communicateText.setTextColor(currentActivity.getResources().getColor(R.color.mainactivity_nor));
                photoIcon.setImageResource(R.mipmap.icon_photo_pre);
                locationIcon.setImageResource(R.mipmap.icon_position_nor);
                communicateIcon.setImageResource(R.mipmap.icon_chat_nor);
                break;
            case 1:
                currentTab = 1;
                ft = getSupportFragmentManager().beginTransaction();
                ft.hide(photoFragment);
                ft.show(locationFragment);
                ft.hide(communicateFragment);
                ft.commit();
                photoText.setTextColor(currentActivity.getResources().getColor(R.color.mainactivity_nor));
                locationText.setTextColor(currentActivity.getResources().getColor(R.color.mainactivity_pre));
                communicateText.setTextColor(currentActivity.getResources().getColor(R.color.mainactivity_nor));
                photoIcon.setImageResource(R.mipmap.icon_photo_nor);
                locationIcon.setImageResource(R.mipmap.icon_position_pre);
                communicateIcon.setImageResource(R.mipmap.icon_chat_nor);
                break;
            case 2:
                currentTab = 2;
                ft = getSupportFragmentManager().beginTransaction();
                ft.hide(photoFragment);
                ft.hide(locationFragment);
                ft.show(communicateFragment);
                ft.commit();
                photoText.setTextColor(currentActivity.getResources().getColor(R.color.mainactivity_nor));
                locationText.setTextColor(currentActivity.getResources().getColor(R.color.mainactivity_nor));
                communicateText.setTextColor(currentActivity.getResources().getColor(R.color.mainactivity_pre));
                photoIcon.setImageResource(R.mipmap.icon_photo_nor);
                locationIcon.setImageResource(R.mipmap.icon_position_nor);
                communicateIcon.setImageResource(R.mipmap.icon_chat_pre);
                break;
            // Any other index returns before currentTab or the views are touched.
            default:
                return;
        }
    }

    private void initViews() {
        photoFragment = new PhotoFragment();
        locationFragment = new MapFragment();
        communicateFragment = new CommunicateFragment();
        Log.e("momo", "MainActivity: onCreate: savedInstanceState: 为null");
        // All three fragments share one container; only the photo fragment starts visible, the
        // other two are added hidden.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.activity_linearlayout_frame, photoFragment);
        ft.show(photoFragment);
        ft.add(R.id.activity_linearlayout_frame, locationFragment);
        ft.hide(locationFragment);
        ft.add(R.id.activity_linearlayout_frame, communicateFragment);
        ft.hide(communicateFragment);
        ft.commit();


        leftPhoneText = (TextView) findViewById(R.id.mainactivity_left_txt_phone);
        leftUsernameText = (TextView) findViewById(R.id.mainactivity_left_txt_username);
        leftGroupNameText = (TextView) findViewById(R.id.mainactivity_left_txt_groupname);
        titleText = (TextView) findViewById(R.id.mainactivity_actionbar_txt_title);
        actionbarHeadImg = (CircleImageView) findViewById(R.id.mainactivity_actionbar_img_headimg);
        actionbarHeadImg.setOnClickListener(new OpenDrawerClickListener(this));
        rightActionImg = (ImageView) findViewById(R.id.mainactivity_actionbar_img_right);
        rightActionImg.setOnClickListener(new ShareCircleClickListener(this));
        // 切换页面layout
        bottomLayout = (LinearLayout) findViewById(R.id.mainactivity_linearlayout_bottom);
        actionbarLayout = (LinearLayout) findViewById(R.id.mainactivity_linearlayout_actionbar);
        photoLayout = (LinearLayout) findViewById(R.id.mainactivity_layout_photo);
        photoIcon = (ImageView) findViewById(R.id.mainactivity_img_photo);
        photoText = (TextView) findViewById(R.id.mainactivity_txt_photo);
        locationLayout = (LinearLayout) findViewById(R.id.mainactivity_layout_location);
        locationIcon = (ImageView) findViewById(R.id.mainactivity_img_location);
        locationText = (TextView) findViewById(R.id.mainactivity_txt_location);
        communicateLayout = (LinearLayout) findViewById(R.id.mainactivity_layout_communicate);
        communicateIcon = (ImageView) findViewById(R.id.mainactivity_img_communicate);
        communicateText = (TextView) findViewById(R.id.mainactivity_txt_communicate);
        locationDot = (DotTextView) findViewById(R.id.main_location_dot);
        // Each bar layout gets its own debounced listener, which picks the tab from the clicked
        // view's id.
        photoLayout.setOnClickListener(new TabClickListener());
        communicateLayout.setOnClickListener(new TabClickListener());
        locationLayout.setOnClickListener(new TabClickListener());
        // 初始化侧拉头像
        leftHeadImg = (ImageView) findViewById(R.id.mainactivity_left_img_head);
        leftHeadImg.setOnClickListener(new PersonInfoClickListener(this));
        // Safe here because the header and drawer views it writes were bound just above.
        refreshUserInfoViews();

        myCircleLayout = (LinearLayout) findViewById(R.id.infomation_layout_mycircle);
        manageCircleLayout = (LinearLayout) findViewById(R.id.infomation_layout_managecircle);
        manageCircleUnreadImg = (CircleImageView) findViewById(R.id.infomation_img_managecircle_unread);
        newCircleLayout = (LinearLayout) findViewById(R.id.infomation_layout_newcircle);
        joinCircleLayout = (LinearLayout) findViewById(R.id.infomation_layout_joincircle);
        inviteCircleLayout = (LinearLayout) findViewById(R.id.infomation_layout_invitecircle);
        shareCircleLayout = (LinearLayout) findViewById(R.id.infomation_layout_sharecircle);
        feedbackLayout = (LinearLayout) findViewById(R.id.infomation_layout_fedback);
        settingLayout = (RelativeLayout) findViewById(R.id.infomation_layout_setting);
        aboutLayout = (RelativeLayout) findViewById(R.id.infomation_layout_about);
        logoutLayout = (LinearLayout) findViewById(R.id.infomation_layout_logout);
        myCircleLayout.setOnClickListener(new MenuClickListener());
        manageCircleLayout.setOnClickListener(new MenuClickListener());
        newCircleLayout.setOnClickListener(new MenuClickListener());
        joinCircleLayout.setOnClickListener(new MenuClickListener());
        inviteCircleLayout.setOnClickListener(new MenuClickListener());
        shareCircleLayout.setOnClickListener(new MenuClickListener());
        feedbackLayout.setOnClickListener(new MenuClickListener());
        settingLayout.setOnClickListener(new MenuClickListener());
        aboutLayout.setOnClickListener(new MenuClickListener());
        logoutLayout.setOnClickListener(new MenuClickListener());
        mainLayout = (LinearLayout) findViewById(R.id.mainactivity_layout_main);
        leftLayout = (LinearLayout) findViewById(R.id.mainactivity_layout_left);
        drawerLayout = (MDrawerLayout) findViewById(R.id.sucess_drawer);
        drawerLayout.setDrawerListener(new DrawerListener());
        // Lets a drag from anywhere in the left half of the screen open the drawer.
        setDrawerEdgeSize(this, drawerLayout, 0.5f);
        versionText = (TextView) findViewById(R.id.infomation_txt_version);

        versionText.setText("当前版本：" + "内测版本");
        permissionWarnImg = (ImageView) findViewById(R.id.infomation_img_permission_warning);
        // Same four checks as onResume, so the warning icon is right before the first resume.
        if (!GpsUtil.isGpsEnabled(this)
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                || SettingsUtil.isLocationAllowed(this) == false
                || SettingsUtil.isIgnoringBatteryOptimizations(this) == false) {
            permissionWarnImg.setVisibility(View.VISIBLE);
        } else {
            permissionWarnImg.setVisibility(View.INVISIBLE);
        }
        aboutWarnImg = (ImageView) findViewById(R.id.infomation_img_about_warning);
    }

    //获取我的圈子
    public static void fetchCircleInfo(String userid) {
        // The reply is handled by SuccessHandlerCallback; the request only carries the user id in
        // its path.
        HttpUtil.getRequest(APPAplication.baseUrl + UrlPaths.getMyCirclePath(userid), new SuccessHandlerCallback());
    }

    private void shareCircle(String circleid) {
        HttpUtil.getRequest(APPAplication.baseUrl + UrlPaths.getShareCirclePath(circleid), new HandlerToastCallback(this));
    }

    //获取圈子成员
    public static void fetchCircleDetail(String userid) {
        HttpUtil.getRequest(APPAplication.baseUrl + UrlPaths.getMyFriendsPath(userid), new FriendsDownloadCallback());
    }

    /**
     * The argument goes into getNowCirclePath unchanged; the callers in MessageHandler pass
     * userId.
     */
    private static void fetchCircleMembers(String circleId) {
        DualHandlerCallback scb = new DualHandlerCallback();
        HttpUtil.getRequest(APPAplication.baseUrl + UrlPaths.getNowCirclePath(circleId), scb);
    }

    /**
     * Asks the server to make the given circle current for the user; NetworkErrorCallback gets the
     * reply.
     */
    private void fetchMemberInfo(String userid, String circleid) {
        HttpUtil.getRequest(APPAplication.baseUrl + UrlPaths.getSetNowCirclePath(userid, circleid), new NetworkErrorCallback(this));
    }

    // 将对方发来的已读回执写入数据库
    private static void markChatRead(String fromId, String toId) {
        // Marks as read by the other side the rows this account sent to the peer. E.g. own id A
        // sent to B, B's receipt has fromid B and toid A, so rows with from_phone A and to_phone B
        // get isread_ot 1.
        SQLiteDatabase db = DatabaseManager.getInstance().open();
        ContentValues values = new ContentValues();
        values.put("isread_ot", Integer.valueOf(1));
        db.update("chat_msg", values, "key_phone=? and from_phone=? and to_phone=?",
                new String[]{APPAplication.pendingUserId, toId, fromId});
        DatabaseManager.getInstance().close();
        // Only an open chat screen is told to redraw its read marks.
        if (APPAplication.inChat) {
            Intent intent = new Intent(APPAplication.chatMsgAction);
            currentActivity.sendBroadcast(intent);
        }
    }

    /**
     * Wraps the type and payload in a HashMap, the exact type DownloadFinishHandler casts msg.obj
     * to, and posts it to the main looper.
     */
    static void postAvatarResult(AvatarType type, Object obj) {
        Message msg = new Message();
        Map<String, Object> i = new HashMap<String, Object>();
        i.put("type", type);
        i.put("obj", obj);
        msg.obj = i;
        avatarDownloadHandler.sendMessage(msg);
    }

    /**
     * Finishes avatar downloads on the main looper: it sets the local path for the own avatar or
     * the current circle avatar, saves it, and asks fragments to reload with code 1314.
     */
    static class DownloadFinishHandler extends Handler {
        private WeakReference<Activity> activityRef;

        public DownloadFinishHandler(Activity activity) {
            super(Looper.getMainLooper());
            activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Every sender must use postAvatarResult, since any other obj type fails this cast.
            HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
            AvatarType type = (AvatarType) map.get("type");
            Object obj = map.get("obj");
            switch (type) {
                case myAvatar:
                    Log.e("momo", "MainActivity: finishDownLoad: 我的头像下载完成");
                    APPAplication.defaultCircleLogoUrl = APPAplication.avatarFolder + "/" + myAvatarName;
                    // 接收到图片下载完成后再次更新自己头像
                    Log.e("momo", "MyHandler_FinishDownload: handleMessage: avatar:" + APPAplication.defaultCircleLogoUrl);
                    DatabaseUtil.updateHeadImg(APPAplication.defaultCircleLogoUrl);
                    refreshUserInfoViews();
                    break;
                // The chat fragment is told to reload before avatarPath is set and saved below.
                case nowCircleAvatar:// 更新当前圈子头像
                    Log.e("momo", "MainActivity: finishDownLoad: 当前圈圈头像下载完成");
                    Intent intentChat2 = new Intent(APPAplication.fragmentChatAction);
                    intentChat2.putExtra("code", 1314);
                    currentActivity.sendBroadcast(intentChat2);
                    // 图片下载完成后再次刷新圈子圈圈头像
                    APPAplication.avatarPath = APPAplication.avatarBaseUrl + "/" + circleAvatarName;
                    DatabaseUtil.updateCircleHeadImg(APPAplication.avatarPath);
                    break;
                case usersAvatar:// 更新成员列表头像
                    Log.e("momo", "MainActivity: finishDownLoad: 用户头像下载完成，共计：" + obj + "条");
                    Intent intentUser = new Intent(APPAplication.fragmentLocationAction);
                    intentUser.putExtra("code", 1314);
                    currentActivity.sendBroadcast(intentUser);

                    Intent intentChat = new Intent(APPAplication.fragmentChatAction);
                    intentChat.putExtra("code", 1314);
                    currentActivity.sendBroadcast(intentChat);
                    break;
                case circlesAvatar:
                    Log.e("momo", "MainActivity: finishDownLoad: 圈圈头像下载完成，共: " + obj + " 条");
                    break;
                // A single finished download: when its key equals either special name, the
                // matching path is set and a second message is queued, so the myAvatar or
                // nowCircleAvatar case runs on a later pass.
                case special:
                    Log.e("momo", "MainActivity: finishDownLoad: 特殊点下载完成，key: " + obj);
                    // A key can equal both names, and then both follow-up messages are posted.
                    if (obj.equals(myAvatarName)) {
                        APPAplication.defaultCircleLogoUrl = APPAplication.avatarFolder + "/" + myAvatarName;
                        postAvatarResult(AvatarType.myAvatar, obj);
                    }
                    if (obj.equals(circleAvatarName)) {
                        APPAplication.avatarPath = APPAplication.avatarBaseUrl + "/" + circleAvatarName;
                        postAvatarResult(AvatarType.nowCircleAvatar, obj);
                    }
                    break;
            }
        }
    }

    /**
     * Starts one download per listed entity into its dir under its key; each callback gets the
     * same bean, type and shared list. An empty list starts no download.
     */
    private static void downloadAvatars(DownloadBean anotherBean, AvatarType type) {
        Log.e("momo", "MainActivity: downLoadCos: size:" + anotherBean.getTotal() + "type:" + type);
        FileDownloader fh = new FileDownloader(APPAplication.getAppContext());
        ArrayList as = new ArrayList<>();
        for (AvatarEntity avatarEntity : (ArrayList<AvatarEntity>) anotherBean.getList()) {
            Log.e("momo", "MainActivity: downLoadCos: downloadBean.getList():avatarEntity.key:" + avatarEntity.key);
            fh.download(avatarEntity.url, avatarEntity.dir, avatarEntity.key, new UploadCallback(avatarEntity, anotherBean, type, as));
        }
    }

    /**
     * Tells DownloadFinishHandler what a finished download was for.
     */
    enum AvatarType {
        myAvatar, nowCircleAvatar, usersAvatar, circlesAvatar, special
    }

    /**
     * key is the local file name, url the source and dir the target folder; the one-argument form
     * names only a key, as for the special-name entries.
     */
    static class AvatarEntity {
        String key;
        String url;
        String dir;

        public AvatarEntity(String key) {
            this.key = key;
        }

        public AvatarEntity(String key, String url) {
            this(key);
            this.url = url;
        }

        public AvatarEntity(String key, String url, String dir) {
            this(key, url);
            this.dir = dir;
        }
    }

    /**
     * Rebuilds all_users from the member list JSON, queues missing avatars for download, then
     * broadcasts refreshes.
     */
    static class MyFriendsHandler extends Handler {
        private WeakReference<Activity> activityRef;

        public MyFriendsHandler(Activity activity) {
            super(Looper.getMainLooper());
            activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message j_friends) {
            Log.e("momo", "MyHandler_MyFriends: handleMessage: msg" + j_friends.obj.toString());
            // what 1 carries the response string; any other value only shows a failure toast.
            if (j_friends.what == 1) {
                try {
                    JSONArray jUserList = JSON.parseArray((String) j_friends.obj);//解析json(串)
                    SQLiteDatabase db = DatabaseManager.getInstance().open();
                    // The table is emptied before the loop, so the headimg lookup below only sees
                    // rows inserted earlier in this same response; my_url is non-null only when a
                    // user_id appears twice in the list.
                    db.delete("all_users", null, null);
                    ArrayList<AvatarEntity> updateList = new ArrayList<AvatarEntity>();
                    for (int i = 0; i < jUserList.size(); i++) {
                        JSONObject jItem = jUserList.getJSONObject(i);
                        String phone = jItem.getString("phone");
                        String url = jItem.getString("avatar_url") == null ? "" : jItem.getString("avatar_url");
                        String userName = jItem.getString("user_name");
                        String userId = jItem.getString("user_id");
                        String groupId = jItem.getString("circle_id");
                        String groupName = jItem.getString("circle_name");
                        // The key is the last URL segment: ".../a/b/x.jpg" gives "x.jpg", stored
                        // as avatarFolder + "/x.jpg". An empty URL gives an empty key, and that
                        // entry is never queued for download.
                        String key = url.substring(url.lastIndexOf("/") + 1);
                        String picPath2 = APPAplication.avatarFolder + "/" + key;
                        String my_url = null;
                        // 读取数据库中已保存的头像路径
                        if (DatabaseUtil.tableExists(db, "all_users")) {
                            // Looks up an earlier saved local path for this user id.
                            Cursor cursor = db.rawQuery("select headimg from all_users where user_id =?",
                                    new String[]{userId});
                            if (cursor.moveToNext()) {
                                my_url = cursor.getString(cursor.getColumnIndex("headimg"));
                            }
                            cursor.close();
                        }
                        // The own entry sets the special avatar name and the header path even
                        // before the file exists.
                        if (userId.equals(APPAplication.userId) == true) {
                            myAvatarName = key;
                            APPAplication.defaultCircleLogoUrl = picPath2;
                        }
                        File avatarFile = new File(picPath2);
                        // A download is queued when the file is missing, or when a saved path
                        // differs from the one built now; an empty URL is never queued. E.g. url
                        // ".../u/9.jpg" with no file at avatarFolder/9.jpg is queued.
                        if (my_url == null) {
                            if (!avatarFile.exists()) {
                                Log.e("momo", "MyHandler_MyFriends: handleMessage: my_url为空，picPath2不存在：" + picPath2);
                                AvatarEntity ae = new AvatarEntity(key, url, APPAplication.avatarFolder);
                                if (!url.equals("")) {
                                    updateList.add(ae);
                                }
                            } else {
                                Log.e("momo", "MyHandler_MyFriends: handleMessage: my_url为空，picPath2存在：" + picPath2);
                                if (userId.equals(APPAplication.userId) == true) {
                                }
                            }
                        } else {
                            if (avatarFile.exists() && my_url.equals(picPath2)) {
                                Log.e("momo", "MyHandler_MyFriends: handleMessage: my_url不为空，picPath2存在：" + picPath2 + ", my_url: " + my_url);
                                if (userId.equals(APPAplication.userId) == true) {
                                }
                            } else {
                                Log.e("momo", "MyHandler_MyFriends: handleMessage: my_url不为空，picPath2不存在：" + picPath2 + ", my_url: " + my_url);
                                AvatarEntity ae = new AvatarEntity(key, url, APPAplication.avatarFolder);
                                if (!url.equals("")) {
                                    updateList.add(ae);
                                }
                            }
                        }
                        // Each member is stored with its local image path and source URL, whether
                        // or not the download has happened yet.
                        ContentValues values = new ContentValues();
                        values.put("phone", phone);
                        values.put("username", userName);
                        values.put("user_id", userId);
                        values.put("headimg", picPath2);//头像
                        values.put("headurl", url);//头像

                        values.put("groupcode", groupId);
                        values.put("groupname", groupName);
                        values.put("key_phone", APPAplication.pendingUserId);
                        db.insert("all_users", null, values);
                    }
                    DatabaseManager.getInstance().close();
                    // The bean holds the queued downloads and one extra item naming myAvatarName.
                    DownloadBean bs = new DownloadBean(updateList);
                    ArrayList<AvatarEntity> aes = new ArrayList<AvatarEntity>();
                    AvatarEntity ae = new AvatarEntity(myAvatarName);
                    aes.add(ae);
                    bs.setItems(aes);
                    downloadAvatars(bs, AvatarType.usersAvatar);
                    // Fragments and circle listeners are told to reload right away, before any
                    // download finishes.
                    broadcastRefresh();
                    sendRefreshBroadcast();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(currentActivity, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Rebuilds the groups table from the circle list JSON, records the current circle's avatar
     * name, and queues circle avatars for download.
     */
    static class MyCirclesHandler extends Handler {
        private WeakReference<Activity> activityRef;

        public MyCirclesHandler(Activity activity) {
            super(Looper.getMainLooper());
            activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message circ) {
            Log.e("momo", "MyHandler_GetMyCircles: handleMessage: msg:" + circ.obj.toString());
            // Only JSONException is caught below; other runtime errors are not caught in this
            // handler.
            if (circ.what == 1) {
                try {
                    org.json.JSONArray jCicle = new org.json.JSONArray((String) circ.obj);
                    SQLiteDatabase db = DatabaseManager.getInstance().open();
                    ArrayList<AvatarEntity> updateList = new ArrayList<AvatarEntity>();
                    // Cleared before the loop, so the groupheadurl lookup only finds circles
                    // inserted earlier in this same response.
                    db.delete("groups", null, null);
                    for (int i = 0; i < jCicle.length(); i++) {
                        String teamName = jCicle.getJSONObject(i).getString("circle_name");
                        String team = jCicle.getJSONObject(i).getString("id");
                        String teampw = jCicle.getJSONObject(i).getString("circle_password");
                        String groupmanager = jCicle.getJSONObject(i).getString("controller_id");
                        String secondmanager = jCicle.getJSONObject(i).getString("second_id");


                        String groupheadurl = jCicle.getJSONObject(i).getString("avatar_url");
                        // show_phone is read as an int and stored as one in isshowphone.
                        String show_phone = jCicle.getJSONObject(i).getInt("show_phone") + "";

                        // The local file is the last URL segment under avatarBaseUrl; e.g.
                        // ".../c/7.png" gives avatarBaseUrl/7.png.
                        String key = groupheadurl.substring(groupheadurl.lastIndexOf("/") + 1);
                        String picPath = APPAplication.avatarBaseUrl + "/" + key;

                        Log.e("momo", "MyHandler_GetMyCircles: handleMessage: picPath" + picPath);

                        String my_url = null;
                        // 读取数据库中已保存的圈子头像地址
                        if (DatabaseUtil.tableExists(db, "groups")) {
                            Cursor cursor = db.rawQuery("select groupheadurl from groups where groupcode =?", new String[]{team});
                            if (cursor.moveToNext()) {
                                my_url = cursor.getString(cursor.getColumnIndex("groupheadurl"));
                            }
                            cursor.close();
                        }

                        // Only the circle matching circleId sets circleAvatarName.
                        if (team.equals(APPAplication.circleId) == true) {
                            circleAvatarName = key;
                            Log.e("momo", "MyHandler_GetMyCircles: handleMessage: specialKeyCircleAvatar: " + circleAvatarName);
                        }
                        File avatarFile = new File(picPath);
                        if (my_url == null) {
                            if (avatarFile.exists()) {
                                if (team.equals(APPAplication.circleId) == true) {
                                }
                            } else {
                                AvatarEntity ae = new AvatarEntity(key, groupheadurl, APPAplication.avatarBaseUrl);
                                if (!groupheadurl.equals("")) {
                                    updateList.add(ae);
                                }
                            }
                        } else {
                            // Unlike the member handler, this compares the saved URL with the new
                            // URL, not local paths; a changed URL or a missing file queues a
                            // download if the URL is non-empty.
                            if (avatarFile.exists() && my_url.equals(groupheadurl)) {
                                if (team.equals(APPAplication.circleId) == true) {
                                }
                            } else {
                                AvatarEntity ae = new AvatarEntity(key, groupheadurl, APPAplication.avatarBaseUrl);
                                if (!groupheadurl.equals("")) {
                                    updateList.add(ae);
                                }
                            }
                        }
                        // A null password is stored as an empty string.
                        if (teampw == null)
                            teampw = "";

                        ContentValues values = new ContentValues();
                        values.put("groupname", teamName);
                        values.put("groupcode", team);
                        values.put("groupmanager", groupmanager);
                        values.put("secondmanager", secondmanager);
                        values.put("grouphead", picPath);
                        values.put("groupheadurl", groupheadurl);

                        values.put("grouppw", teampw);
                        values.put("isshowphone", Integer.valueOf(show_phone));
                        values.put("key_phone", APPAplication.pendingUserId);
                        db.insert("groups", null, values);
                    }
                    DatabaseManager.getInstance().close();
                    // The extra item names circleAvatarName; the download type is circlesAvatar.
                    DownloadBean bs = new DownloadBean(updateList);
                    ArrayList<AvatarEntity> aes = new ArrayList<AvatarEntity>();
                    AvatarEntity ae = new AvatarEntity(circleAvatarName);
                    aes.add(ae);
                    bs.setItems(aes);
                    downloadAvatars(bs, AvatarType.circlesAvatar);
                    sendRefreshBroadcast();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(currentActivity, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Loads the user's current circle from the server reply and copies it into the globals, the
     * database and the header.
     */
    static class NowCircleHandler extends Handler {
        private WeakReference<Activity> activityRef;

        public NowCircleHandler(Activity activity) {
            super(Looper.getMainLooper());
            activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message j_circle) {
            if (j_circle.what == 1) {
                try {
                    org.json.JSONObject jObj = new org.json.JSONObject((String) j_circle.obj);
                    String result = jObj.getString("result");
                    // A result of "000" means no current circle: the login screen opens with
                    // isNoCircle set and the socket is closed.
                    if (result.equals("000")) {
                        Intent intent_login = new Intent(currentActivity, Login.class);
                        intent_login.putExtra("isNoCircle", true);
                        intent_login.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        currentActivity.finish();
                        WsManager.getInstance().close();
                        currentActivity.finish();
                        currentActivity.startActivity(intent_login);
                        return;
                    }
                    // Reached only when the reply also has a result field other than "000";
                    // getString throws on a missing key, and the catch then leaves every global
                    // unchanged.
                    APPAplication.circleId = jObj.getString("id");
                    APPAplication.circleName = jObj.getString("circle_name");
                    APPAplication.circlePassword = jObj.getString("circle_password");
                    APPAplication.controllerId = jObj.getString("controller_id");
                    String headimg = jObj.getString("avatar_url");
                    // avatarPath becomes avatarBaseUrl plus the URL's last segment, the same
                    // naming MyCirclesHandler uses for downloads.
                    APPAplication.avatarPath = APPAplication.avatarBaseUrl + "/" + headimg.substring(headimg.lastIndexOf("/") + 1);
                    Log.e("momo", "MyHandler_GetNowCircle: handleMessage: APPAplication.circleHeadImgPath:" + APPAplication.avatarPath);
                    // A null password falls back to the string "000000".
                    if (APPAplication.circlePassword == null)
                        APPAplication.circlePassword = "000000";
                    // Saves the new circle fields before the header and fragments reload.
                    DatabaseUtil.saveUserInfo();
                    refreshUserInfoViews();
                    refreshAll();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(currentActivity, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Turns circle events that handleIncomingMessage passes on outside a chat screen into toasts,
     * local cleanup and refetches, keyed by what.
     */
    static class MessageHandler extends Handler {
        private WeakReference<Activity> activityRef;

        public MessageHandler(Activity activity) {
            super(Looper.getMainLooper());
            activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // All cases except 12 read this object; the type 12 message has no obj.
            JSONObject msgData = (JSONObject) msg.obj;
            switch (msg.what) {
                // Type 6, admin change: the toast names the new admin, or says "you" when fromid
                // is the own id, then circles and members are refetched.
                case 6:
                    String managerName = msgData.getString("fromusername");
                    String circleName = msgData.getString("tousername");
                    String fromphone = msgData.getString("fromid");
                    Toast dialog = null;
                    if (fromphone.equals(APPAplication.userId) == false) {
                        dialog = Toast.makeText(currentActivity, managerName + " 成为【" + circleName + "】的管理员 ", Toast.LENGTH_LONG);
                    } else {
                        dialog = Toast.makeText(currentActivity, "您成为【" + circleName + "】的管理员 ", Toast.LENGTH_LONG);
                    }
                    dialog.show();
                    //获取我的圈子
                    fetchCircleInfo(APPAplication.userId);
                    //获取我的列表成员
                    fetchCircleDetail(APPAplication.userId);
                    return;
                case 4:
                    String managerName1 = msgData.getString("fromusername");
                    String friendName1 = msgData.getString("tousername");
                    String circleid = msgData.getString("incircle");
                    String phone = msgData.getString("opphone");
                    String fromid = msgData.getString("fromid");
                    Toast dialog1 = null;
                    // Type 4 traced: fromid other than the own id gives the quit toast and a
                    // circle refetch; fromid equal to it and opphone equal to pendingUserId
                    // returns with no change; the rest runs the removal below.
                    if (fromid.equals(APPAplication.userId) == false) {
                        dialog1 = Toast.makeText(currentActivity, managerName1 + " 退出了圈圈 【" + friendName1 + "】", Toast.LENGTH_LONG);
                        dialog1.show();
                        fetchCircleInfo(APPAplication.userId);
                        return;
                    }
                    if (phone.equals(APPAplication.pendingUserId) == true) {
                        return;
                    }

                    SQLiteDatabase db = DatabaseManager.getInstance().open();
                    // Removal deletes the circle's chat rows and group row for this account; for
                    // the current circle it also requests the now-circle data first.
                    if (circleid.equals(APPAplication.circleId) == true) {
                        dialog1 = Toast.makeText(currentActivity, "您被请出了圈圈 【" + friendName1 + "】", Toast.LENGTH_LONG);
                        dialog1.show();
                        fetchCircleMembers(APPAplication.userId);
                        db.execSQL("delete from chat_msg where incircle=? and key_phone=?", new String[]{circleid, APPAplication.pendingUserId});
                        db.delete("groups", "key_phone=? and groupcode=?", new String[]{APPAplication.pendingUserId, circleid});

                    } else {
                        dialog1 = Toast.makeText(currentActivity, "您被请出了圈圈【 " + friendName1 + "】", Toast.LENGTH_LONG);
                        dialog1.show();

                        db.execSQL("delete from chat_msg where incircle=? and key_phone=?", new String[]{circleid, APPAplication.pendingUserId});
                        db.delete("groups", "key_phone=? and groupcode=?", new String[]{APPAplication.pendingUserId, circleid});
                    }
                    DatabaseManager.getInstance().close();
                    return;

                // Busy peer, from type 12; the calling flags were already cleared when the frame
                // arrived.
                case 12:
                    Toast dialog3 = Toast.makeText(currentActivity, "对方正在通话中，请稍后", Toast.LENGTH_SHORT);
                    dialog3.show();
                    return;
                // Type 3 refetches circles and shows the frame's text as a toast.
                case 3:
                    String managerName2 = msgData.getString("fromusername");
                    String friendName2 = msgData.getString("tousername");
                    String message1 = msgData.getString("message");
                    fetchCircleInfo(APPAplication.userId);
                    Toast dialog2 = Toast.makeText(currentActivity, message1, Toast.LENGTH_LONG);
                    dialog2.show();
                    return;
                case 14:
                    String message2 = msgData.getString("message");
                    String circleid1 = msgData.getString("incircle");
                    SQLiteDatabase db1 = DatabaseManager.getInstance().open();
                    // Type 14 clears local rows like a removal; for another circle it also
                    // refetches the circle list.
                    if (circleid1.equals(APPAplication.circleId) == true) {
                        Toast dialog4 = Toast.makeText(currentActivity, message2, Toast.LENGTH_SHORT);
                        dialog4.show();
                        fetchCircleMembers(APPAplication.userId);
                        db1.execSQL("delete from chat_msg where incircle=? and key_phone=?", new String[]{circleid1, APPAplication.pendingUserId});
                        db1.delete("groups", "key_phone=? and groupcode=?", new String[]{APPAplication.pendingUserId, circleid1});
                    } else {
                        Toast dialog5 = Toast.makeText(currentActivity, message2, Toast.LENGTH_SHORT);
                        dialog5.show();

                        db1.execSQL("delete from chat_msg where incircle=? and key_phone=?", new String[]{circleid1, APPAplication.pendingUserId});
                        db1.delete("groups", "key_phone=? and groupcode=?", new String[]{APPAplication.pendingUserId, circleid1});
                        fetchCircleInfo(APPAplication.userId);
                    }
                    DatabaseManager.getInstance().close();
                    return;
            }
        }
    }

    /**
     * Runs AccessTokenThread on a new thread; called last in onCreate.
     */
    private void startBackgroundSync() {
        new AccessTokenThread(this).start();
    }

    /**
     * On API 26+ the channel id is the package name plus "001", created once per process. Each
     * notification's PendingIntent uses its notification id as request code, so FLAG_CANCEL_CURRENT
     * replaces only the earlier intent of the same chat.
     */
    private static Notification buildChatNotification(String name, String notificationKey, String message, boolean isGrop) {
        Notification.Builder builder = null;
        if (Build.VERSION.SDK_INT >= 26) {
            if (notificationManager == null) {
                notificationManager = (NotificationManager) currentActivity.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            String channelId = currentActivity.getPackageName() + "001";
            String channelName = "聊天信息";

            if (channelCreated == false) {
                NotificationChannel channel = null;

                channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
                channel.enableLights(true);
                channel.setLightColor(Color.RED);
                channel.setShowBadge(true);

                notificationManager.createNotificationChannel(channel);
                channelCreated = true;
            }
            builder = new Notification.Builder(APPAplication.getAppContext(), channelId);
        } else {
            builder = new Notification.Builder(APPAplication.getAppContext());
        }
        Intent nfIntent = new Intent(currentActivity, Chat_msg.class);
        nfIntent.putExtra("otherName", name);
        nfIntent.putExtra("otherID", notificationKey);
        nfIntent.putExtra("isgroup", isGrop);
        // The request code comes from settingsMap, which showChatNotification fills for this key
        // before it calls here.
        PendingIntent pnIntent = PendingIntent.getActivity(currentActivity, APPAplication.settingsMap.get(notificationKey), nfIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        builder.setSmallIcon(R.mipmap.logo)
                .setContentTitle(name)
                .setContentText(message)
                .setContentIntent(pnIntent)
                .setWhen(System.currentTimeMillis());

        // build() is used from Jelly Bean on; setting flags to FLAG_AUTO_CANCEL replaces any other
        // flags so a tap dismisses it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Notification notification = builder.build();
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            return notification;
        } else {
            return builder.getNotification();
        }
    }

    /**
     * Plays the system default notification sound; a device with no default sound gets a null URI
     * and nothing plays.
     */
    private static void playDefaultRingtone(Context context) {
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        if (uri == null) {
            return;
        }
        Ringtone rt = RingtoneManager.getRingtone(context, uri);
        rt.play();
    }

    /**
     * Returns permissions that are not granted or for which a rationale should show; below API 23
     * or target 23 the list is empty, and any Throwable returns null.
     */
    @TargetApi(23)
    private List<String> filterUngrantedPermissions(String... permissions) {
        try {
            List<String> needRequestPermissonList = new ArrayList<String>();
            if (Build.VERSION.SDK_INT >= 23 && getApplicationInfo().targetSdkVersion >= 23) {
                for (String perm : permissions) {
                    // A failed reflective check returns -1, the value of PERMISSION_DENIED, so
                    // that permission is treated as missing.
                    if (getPermissionState(perm) != PackageManager.PERMISSION_GRANTED
                            || shouldShowPermissionRationale(perm)) {
                        needRequestPermissonList.add(perm);
                    }
                }
            }
            return needRequestPermissonList;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Calls checkSelfPermission by reflection on this class, which avoids a direct call to the API
     * 23 method.
     */
    private int getPermissionState(String perm) {
        try {
            return (Integer) getClass().getMethod("checkSelfPermission", String.class).invoke(this, perm);
        } catch (Throwable e) {
            return -1;
        }
    }

    /**
     * Reflection failures read as false, so a rationale check never adds a permission by mistake.
     */
    private boolean shouldShowPermissionRationale(String perm) {
        try {
            Class<? extends MainActivity> clazz = this.getClass();
            Method method = clazz.getMethod("shouldShowRequestPermissionRationale", new Class[]{String.class});
            return (Boolean) method.invoke(this, perm);
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * 请求权限兼容低版本
     *
     * @param permissions
     */
    @TargetApi(23)
    private void requestRuntimePermissions(String... permissions) {
        try {
            // Below API 23 or target 23 nothing is asked; a null or empty list from the filter
            // also means no request.
            if (Build.VERSION.SDK_INT >= 23 && getApplicationInfo().targetSdkVersion >= 23) {
                List<String> needRequestPermissonList = filterUngrantedPermissions(permissions);
                if (needRequestPermissonList == null || needRequestPermissonList.size() <= 0) {
                    return;
                }
                try {
                    Class<? extends MainActivity> clazz = this.getClass();
                    // Request code 0 is the only code onRequestPermissionsResult reacts to.
                    Method requestPermissions = clazz.getMethod("requestPermissions",
                            new Class[]{String[].class, int.class});
                    requestPermissions.invoke(this, (new Object[]{needRequestPermissonList
                            .toArray(new String[needRequestPermissonList.size()]), 0}));
                } catch (Throwable e) {
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false at the first denied entry; an empty array returns true.
     */
    private boolean allPermissionsGranted(int[] grantResults) {
        try {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * 权限申请
     *
     * @param requestCode  申请码
     * @param permissions  权限
     * @param grantResults 结果
     */
    @Override
    @TargetApi(23)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            // Only a denial clears the flag; a later full grant never sets it back to true.
            if (Build.VERSION.SDK_INT >= 23 && requestCode == 0) {
                if (allPermissionsGranted(grantResults) == false) {
                    permissionsGranted = false;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * A string "true" shows the relogin dialog; anything else reconnects the socket with
     * pendingUserId and appKey and reinstalls the chat listener.
     */
    public class ReloginHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // The message must carry a non-null obj, since equals is called on it.
            if (msg.obj.equals("true")) {
                showReloginDialog();
            } else {
                // 长连接重新登陆
                String wsUrl = APPAplication.wsUrl + APPAplication.pendingUserId + "/" + APPAplication.appKey;

                WsManager.getInstance().connect(wsUrl);
                initImClient();
            }
        }
    }

    /**
     * Turns a circle's id and password into a share text and opens the system share chooser.
     */
    class ShareInviteHandler extends Handler {
        private WeakReference<Activity> activityRef;

        public ShareInviteHandler(Activity activity) {
            activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                try {
                    org.json.JSONObject jObj = new org.json.JSONObject((String) msg.obj);
                    String groupId = jObj.getString("id");
                    String groupPassWord = jObj.getString("circle_password");

                    // The id is left-padded with "0" to six characters, then split after three;
                    // e.g. "42" becomes "000042" and then "000-042", while "1234567" is not padded
                    // and becomes "123-4567".
                    int initSize = groupId.length();
                    String headString = "000000";
                    int headSize = 6 - initSize;
                    for (int i = 0; i < headSize; i++) {
                        groupId = headString.substring(0, 1) + groupId;
                    }
                    String groupFront = groupId.substring(0, 3);
                    String groupEnd = groupId.substring(3);
                    groupId = groupFront + "-" + groupEnd;
                    // The password is split the same way, e.g. "123456" becomes "123-456"; one
                    // shorter than three characters throws, and the catch drops the share.
                    String passFront = groupPassWord.substring(0, 3);
                    String passEnd = groupPassWord.substring(3);
                    groupPassWord = passFront + "-" + passEnd;


                    Intent intent = new Intent(Intent.ACTION_SEND);
                    Uri uri = Uri.parse("http://baidu.com");
                    intent.setData(uri);
                    intent.setType("text/plain"); //纯文本
                    intent.putExtra(Intent.EXTRA_SUBJECT, "分享邀请码");
                    // The text holds the user's name, the code, the password and the stored
                    // download URL, which CheckUpdateHandler sets.
                    String Msg = "【" + APPAplication.userName + "邀请您加入ta的圈圈】\n邀请码:" + groupId + "\n密码:" + groupPassWord + "\n小圈圈app下载链接：\n" + APPAplication.downloadUrl;
                    intent.putExtra(Intent.EXTRA_TEXT, Msg);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(Intent.createChooser(intent, "分享小圈圈"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(currentActivity, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Stores the latest download URL every time; the version details are saved only when
     * VersionUtil says an update is needed.
     */
    class CheckUpdateHandler extends Handler {
        private WeakReference<Activity> activityRef;

        public CheckUpdateHandler(Activity activity) {
            activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                try {
                    Log.e("momo", "MyHandler_CheckUpdate:  handleMessage: " + msg);
                    org.json.JSONObject jObj = new org.json.JSONObject((String) msg.obj);
                    String newestVersion = jObj.getString("version");
                    String downloadUrl = jObj.getString("url");
                    String updateLog = jObj.getString("updateLog");
                    String updateBy = jObj.getString("updateBy");
                    String updateTime = jObj.getString("updateTime");

                    APPAplication.downloadUrl = downloadUrl;
                    MapSettingsStore sp = new MapSettingsStore(APPAplication.getAppContext());
                    if (VersionUtil.needUpdate(newestVersion)) {
                        Log.e("momo", "MyHandler_CheckUpdate:  handleMessage: 需要更新");
                        sp.saveAppVersion(newestVersion, downloadUrl, updateLog, updateBy, updateTime);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // The failure toast uses this activity as its context.
                Toast.makeText(activity, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private class DrawerListener implements MDrawerLayout.DrawerListener {
        @Override
        public void onDrawerStateChanged(int i) {

        }

        @Override
        public void onDrawerSlide(View arg0, float percentOpen) {
            // On every slide step the main layout is moved so its left edge sits at the drawer's
            // right edge and its width equals the screen, so the content is pushed aside with the
            // drawer.
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay();
            mainLayout.layout(leftLayout.getRight(), 0, leftLayout.getRight()
                    + display.getWidth(), mainLayout.getHeight());
        }

        /**
         * Each opening compares against "1.0.4" to show or hide the about warning dot.
         */
        @Override
        public void onDrawerOpened(View arg0) {
            // 抽屉打开后检查是否有新版本
            if (VersionUtil.hasNewVersion("1.0.4")) {
                aboutWarnImg.setVisibility(View.VISIBLE);
                Log.e("momo", "Gest:  onDrawerOpened: 有新版本");
            } else {
                aboutWarnImg.setVisibility(View.INVISIBLE);
                Log.e("momo", "Gest:  onDrawerOpened: 无新版本");
            }
            drawerClosed = false;

        }

        @Override
        public void onDrawerClosed(View arg0) {
            drawerClosed = true;
        }
    }

    // 点击事件
    class TabClickListener extends DebouncedClickListener {
        @Override
        protected void onDebouncedClick(View v) {
            // Debounced clicks map each bar view id to a tab index.
            switch (v.getId()) {
                case R.id.mainactivity_layout_photo:
                    Log.e("moo", "mainactivity_layout_photo");
                    switchTab(0);
                    break;
                case R.id.mainactivity_layout_location:
                    Log.e("moo", "mainactivity_layout_location");
                    switchTab(1);
                    break;
                case R.id.mainactivity_layout_communicate:
                    Log.e("moo", "mainactivity_layout_communicate");
                    switchTab(2);
                    break;
            }
        }
    }

    /**
     * 1000 shows the relogin dialog. 1001 tells the map fragment to reload with code 1314 and
     * refreshes the header; 10001, and an intent with no "code" extra, only refresh the header.
     */
    class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {
            Log.e("Mainactivity", "收到广播,code: " + intent.getIntExtra("code", 10001));
            switch (intent.getIntExtra("code", 10001)) {
                case 1000:
                    showReloginDialog();
                    break;
                case 1001:
                    Intent intent1 = new Intent(APPAplication.fragmentLocationAction);
                    intent1.putExtra("code", 1314);
                    sendBroadcast(intent1);
                    refreshUserInfoViews();
                    break;
                // 1002 shares the header-only branch with the default code.
                case 1002:
                case 10001:
                    refreshUserInfoViews();
                    break;
            }
        }
    }


    class MenuClickListener extends DebouncedClickListener {
        @Override
        protected void onDebouncedClick(View v) {
            Intent intent = null;
            // Screens that report back are opened with startActivityForResult; feedback, setting
            // and about break out to a plain startActivity at the end.
            switch (v.getId()) {
                case R.id.infomation_layout_mycircle:
                    Log.e("momo", "MainActivity: 切换小圈圈点击");
                    intent = new Intent(MainActivity.this, Infomation_mycircle.class);
                    // Request codes are 1, 6, 2, 3 and 4, but onActivityResult reads only the
                    // result code.
                    startActivityForResult(intent, 1);
                    return;
                case R.id.infomation_layout_managecircle:
                    Log.e("momo", "MainActivity: 管理小圈圈点击");
                    intent = new Intent(MainActivity.this, Infomation_managecircle.class);
                    startActivityForResult(intent, 6);
                    return;
                case R.id.infomation_layout_newcircle:
                    intent = new Intent(MainActivity.this, Infomation_newcircle.class);
                    startActivityForResult(intent, 2);
                    return;
                case R.id.infomation_layout_joincircle:
                    intent = new Intent(MainActivity.this, Infomation_joincircle.class);
                    startActivityForResult(intent, 3);
                    return;
                case R.id.infomation_layout_invitecircle:
                    intent = new Intent(MainActivity.this, Infomation_invitecircle.class);
                    startActivityForResult(intent, 4);
                    return;
                case R.id.infomation_layout_sharecircle:
                    shareCircle(APPAplication.circleId);
                    return;
                case R.id.infomation_layout_fedback:
                    intent = new Intent(MainActivity.this, Infomation_fedback.class);
                    break;
                case R.id.infomation_layout_setting:
                    intent = new Intent(MainActivity.this, Infomation_setting.class);
                    break;
                case R.id.infomation_layout_about:
                    intent = new Intent(MainActivity.this, Infomation_about.class);
                    break;
                case R.id.infomation_layout_logout:
                    showQuitDialog();
                    return;
                default:
                    return;
            }
            // Reached only from the three cases that break; the others return earlier.
            startActivity(intent);
        }

        /**
         * Asks for confirmation before logging out; both buttons get listeners built on this menu
         * listener.
         */
        private void showQuitDialog() {
            Dialog_self dialog = new Dialog_self(MainActivity.this);
            dialog.setOpListener(new LogoutConfirmClickListener(this));
            dialog.setNeListener(new DismissDialogClickListener(this, dialog));
            dialog.setMsg("是否确定退出登录");
            dialog.show();
        }
    }
}
