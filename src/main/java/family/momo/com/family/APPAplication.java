/*
 * Holds the app's shared state in static fields: session identity, server addresses, folders,
 * broadcast actions, flags and map settings. onCreate fills them once, and the app's screens and
 * services read them. onCreate must run first, because loadSettings and the exclusion helpers
 * build a MapSettingsStore from the context it stores. requestLogin sends the device key to
 * /login/auth. AuthCallback then stores the returned identity and token, resends the held GETs,
 * may reopen the websocket, tells the caller, and may post NowCircleRunnable to the main thread.
 * LengthFilter caps text fields at maxInputLength, which it reads on every edit.
 */
package family.momo.com.family;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.xiaomi.mipush.sdk.MiPushClient;

import family.momo.com.family.chat.WsManager;
import family.momo.com.family.login.Login2Pass;
import family.momo.com.family.map.MapSettingsStore;
import family.momo.com.family.util.DeviceUtil;
import family.momo.com.family.util.http.HttpUtil;
import family.momo.com.family.util.http.UrlPaths;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * The application: global session state, folders, broadcast actions and settings that every
 * screen reads, and the sign-in that several screens share.
 */
public class APPAplication extends Application {

    /**
     * Set in onCreate and null before it, so every static helper below that hands it to
     * MapSettingsStore must run after onCreate.
     */
    private static Context context;

    // identity and session
    public static String pendingUserId = "";
    /**
     * Each successful sign-in in AuthCallback overwrites userId, userName, userToken, birthday and
     * gender.
     */
    public static String userId = "";
    public static String userName = "";
    public static String userToken = "";
    /**
     * The device UUID from onCreate; it is sent to /login/auth and forms the last part of the
     * websocket path.
     */
    public static String appKey = "";
    public static String birthday = "";
    public static String gender = "";
    public static String circleId = "";
    public static String circleName = "";
    public static String circlePassword = "";
    public static String controllerId = "";
    public static String avatarPath = "";
    public static String defaultCircleLogoUrl = "";

    // server
    public static String baseUrl = "";
    /**
     * When AuthCallback reconnects, it appends pendingUserId, "/" and appKey to this.
     */
    public static String wsUrl = "";
    public static String downloadUrl = "";
    public static String defaultToken = "";
    public static String defaultVersion = "1.0.4";
    public static String defaultDownloadUrl = "";
    public static String apiKey = "";

    // folders
    public static String emojiFolder = "";
    public static String bubbleFolder = "";
    public static String musicFolder = "";
    public static String avatarFolder = "";
    public static String albumFolder = "";
    public static String avatarBaseUrl = "";
    public static String thumbnailPath = "";
    public static String tempFolder = "";
    public static String easyAlbumFolder = "";
    public static String compressOutputDir = "";

    // broadcast actions
    public static String mainActivityAction = "";
    public static String fragmentChatAction = "";
    public static String fragmentLocationAction = "";
    public static String fragmentPhotoAction = "";
    public static String chatMsgAction = "";
    public static String manageCircleAction = "";
    public static String albumAction = "";
    public static String previewActivityAction = "";
    public static String receiverAction = "";

    // receivers, notification ids and input
    public static NetStatusReceiver messageManager;
    public static android.content.IntentFilter networkFilter;
    public static LinkedList<Integer> circleIdQueue = new LinkedList<>();
    public static LinkedList<Integer> readIdQueue = new LinkedList<>();
    public static LinkedList<Integer> deleteIdQueue = new LinkedList<>();
    public static LinkedList<Integer> messageIdQueue = new LinkedList<>();
    public static Map<String, Integer> settingsMap = new HashMap<>();
    /**
     * LengthFilter reads this on every edit, so a change applies to fields that already use
     * lengthFilter from their next edit on.
     */
    public static int maxInputLength = 16;
    /**
     * One shared instance; it keeps no per-field state, so any number of fields can carry it.
     */
    public static InputFilter lengthFilter = new LengthFilter();

    // flags
    public static boolean inCall;
    public static boolean inRoom;
    public static boolean inChat;
    public static boolean voiceCalling;
    public static boolean videoCalling;
    public static boolean uploadEnabled;
    public static boolean notifyMuted;
    public static boolean communicateVisible;

    // map settings, filled by loadSettings()
    public static int startHour = 8;
    public static int startMinute;
    public static int endHour = 24;
    public static int endMinute;
    /**
     * The default of 60 s equals LOCATION_INTERVALS[2] and holds until loadSettings replaces it.
     */
    public static long locationIntervalMs = 60 * 1000;
    /**
     * The L suffix makes the product a long; one week is 604,800,000 ms, the same as
     * EASY_INTERVALS[2].
     */
    public static long easyIntervalMs = 7 * 24 * 60 * 60 * 1000L;
    public static int traceType = 1;
    public static int markerType;
    public static JSONArray excludeArray = new JSONArray();

    // chat state
    public static String chatOtherId = "";
    public static String chatOtherName = "";
    public static String unreadCircleId = "";

    /** Location intervals of the settings' types: run, accurate, normal, saving. */
    private static final long[] LOCATION_INTERVALS = {5 * 1000, 30 * 1000, 60 * 1000, 5 * 60 * 1000};
    /** Windows of the map photos by easy_type: one day, three days, a week. */
    private static final long[] EASY_INTERVALS = {24 * 60 * 60 * 1000L, 3 * 24 * 60 * 60 * 1000L,
            7 * 24 * 60 * 60 * 1000L};

    /**
     * Sets everything in an order that matters: the context first, because loadSettings reads
     * through it, and push registration last.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();

        // A JVM system property of the same name wins over the string resource.
        baseUrl = System.getProperty("family.baseUrl", getString(R.string.base_url));
        wsUrl = System.getProperty("family.wsUrl", getString(R.string.ws_url));

        // Concatenating with "" turns the returned File into its path string.
        String root = getExternalFilesDir(null) + "";
        emojiFolder = root + "/emoji";
        bubbleFolder = root + "/bubble";
        musicFolder = root + "/music";
        avatarFolder = root + "/head_userss";
        albumFolder = root + "/album";
        avatarBaseUrl = root + "/head_circles";
        thumbnailPath = root + "/chat";
        tempFolder = root + "/temp";
        easyAlbumFolder = root + "/easy_album";
        // Compressed output goes to the same folder as other temporary files.
        compressOutputDir = tempFolder;

        String pkg = getPackageName();
        // The package-name prefix keeps these action strings apart from the actions of other apps.
        mainActivityAction = pkg + ".MAIN_ACTIVITY";
        fragmentChatAction = pkg + ".FRAGMENT_CHAT";
        fragmentLocationAction = pkg + ".FRAGMENT_LOCATION";
        fragmentPhotoAction = pkg + ".FRAGMENT_PHOTO";
        chatMsgAction = pkg + ".CHAT_MSG";
        manageCircleAction = pkg + ".MANAGE_CIRCLE";
        albumAction = pkg + ".ALBUM";
        previewActivityAction = pkg + ".PREVIEW_ACTIVITY";
        receiverAction = pkg + ".LOCATION_RECEIVER";

        // Only created here. The receiver reacts to nothing until something registers it with
        // networkFilter, which matches connectivity changes.
        messageManager = new NetStatusReceiver();
        networkFilter = new android.content.IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);

        appKey = DeviceUtil.getDeviceUuid(this);
        loadSettings();

        PushServiceFactory.init(this);
        MiPushClient.registerPush(this, getString(R.string.mipush_app_id), getString(R.string.mipush_app_key));
    }

    public static Context getAppContext() {
        return context;
    }

    /** Reads the map settings and the excluded circles into the static fields. */
    public static void loadSettings() {
        // Builds a new store on each call, so the settings are read again from storage every time.
        MapSettingsStore store = new MapSettingsStore(context);
        Map<String, Integer> settings = store.getMapSettings();
        // Each get unboxes an Integer, so if a key were absent from the map the unboxing would
        // throw NullPointerException.
        startHour = settings.get("s_hour");
        startMinute = settings.get("s_minute");
        endHour = settings.get("e_hour");
        endMinute = settings.get("e_minute");
        // type indexes 5 s, 30 s, 60 s and 5 min, and easy_type indexes one, three or seven days.
        // For example, type 1 gives 30,000 ms. A value outside 0–3 or 0–2 throws
        // ArrayIndexOutOfBoundsException.
        locationIntervalMs = LOCATION_INTERVALS[settings.get("type")];
        easyIntervalMs = EASY_INTERVALS[settings.get("easy_type")];
        traceType = settings.get("trace_type");
        markerType = settings.get("marker_type");
        store.getExcludeArray();
    }

    /** The circles in which my position is not shared. */
    public static JSONArray getExcludedCircles() {
        // Reads from storage through a new store on each call, so it reflects persistString and
        // saveValue made just before.
        return new MapSettingsStore(context).getExcludeArray();
    }

    /** Stops sharing my position in the circle. */
    public static void persistString(String circleId) {
        new MapSettingsStore(context).addExclude(circleId);
    }

    /** Shares my position in the circle again. */
    public static void saveValue(String circleId) {
        new MapSettingsStore(context).deleteExclude(circleId);
    }

    /**
     * Signs the phone in with the device key (/login/auth) and keeps the token. With goOn it
     * carries on to the current circle: MainActivity, or Login5 when the user has none, with
     * forceLogin as MainActivity's forcelogin. With reconnect the websocket is opened again under
     * the new session.
     */
    public static void requestLogin(boolean goOn, boolean forceLogin, ResultCallback callback,
                                    boolean reconnect) {
        // The path takes pendingUserId, not userId, so pendingUserId must hold the account to sign
        // in before this call.
        String url = baseUrl + UrlPaths.getAuthPath(pendingUserId, appKey);
        HttpUtil.getRequestWithCharset(url, "utf-8", new AuthCallback(goOn, forceLogin, callback, reconnect));
    }

    /**
     * onSuccess comes after the session fields are stored and the held requests resent. onError
     * gets the server status, or -1 for a parse error or network failure.
     */
    public interface ResultCallback {
        void onSuccess();

        void onError(int code, String msg);
    }

    /** Takes the /login/auth reply of requestLogin. */
    static class AuthCallback implements HttpUtil.ResponseCallback {
        final boolean goOn;
        final boolean forceLogin;
        final ResultCallback callback;
        final boolean reconnect;

        AuthCallback(boolean goOn, boolean forceLogin, ResultCallback callback, boolean reconnect) {
            this.goOn = goOn;
            this.forceLogin = forceLogin;
            this.callback = callback;
            this.reconnect = reconnect;
        }

        @Override
        public void onSuccess(String json) {
            try {
                JSONObject reply = new JSONObject(json);
                int status = reply.getInt("status");
                // Any status other than 200 goes to onError with the reply's message, and the
                // session fields keep their old values.
                if (status != 200) {
                    onError(status, reply.optString("message"));
                    return;
                }
                // getString throws JSONException for a missing key. Fields assigned before that
                // point keep their new values, and the caller gets onError(-1).
                userToken = reply.getString("token");
                userId = reply.getString("id");
                userName = reply.getString("user_name");
                birthday = reply.getString("birthday");
                gender = reply.getString("gender");
                // Saved so that later launches can read it back; AccessTokenThread loads it into
                // apiKey.
                new MapSettingsStore(context).saveToken(userToken);
                // Comes after the token is stored, because the held GETs are meant to go out with
                // the current token.
                NetStatusReceiver.resendPendingTasks();
                if (reconnect) {
                    // Closing first leaves one socket open, under the new session's path.
                    WsManager.getInstance().close();
                    WsManager.getInstance().connect(wsUrl + pendingUserId + "/" + appKey);
                }
                // May be null: the network receiver and the relogin dialog pass none.
                if (callback != null) {
                    callback.onSuccess();
                }
                if (goOn) {
                    // Login2Pass and MainActivity make their handlers when first loaded, so
                    // they are first touched on the main thread.
                    new Handler(Looper.getMainLooper()).post(new NowCircleRunnable(userId, forceLogin));
                }
            } catch (JSONException e) {
                // Malformed JSON and missing keys both end here with code -1.
                onError(-1, e.toString());
            }
        }

        @Override
        public void onFailure(String e) {
            onError(-1, e);
        }

        /**
         * Every failure path ends here: it logs, then reports to the caller if there is one.
         */
        private void onError(int code, String msg) {
            Log.e("momo", "APPAplication: requestLogin: " + code + " " + msg);
            if (callback != null) {
                callback.onError(code, msg);
            }
        }
    }

    /** Opens the user's current circle after a sign-in. */
    static class NowCircleRunnable implements Runnable {
        final String userId;
        final boolean forceLogin;

        NowCircleRunnable(String userId, boolean forceLogin) {
            this.userId = userId;
            this.forceLogin = forceLogin;
        }

        @Override
        public void run() {
            // Runs on the main thread because requestLogin posted it through the main Looper.
            Login2Pass.loginByPhone(userId, forceLogin);
        }
    }

    /** Limits a field to maxInputLength characters, read when the text changes. */
    static class LengthFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                   int dstart, int dend) {
            // keep is the room left once the replaced range is removed. With maxInputLength 16, a
            // 14-character field and no selection, keep = 16 − 14 = 2.
            int keep = maxInputLength - (dest.length() - (dend - dstart));
            // A full field (keep 0) drops the input.
            if (keep <= 0) {
                return "";
            }
            // Returning null accepts the input unchanged, for example typing 1 character when 2
            // fit.
            if (keep >= end - start) {
                return null;
            }
            // Pasting 5 characters when 2 fit keeps only the first 2.
            return source.subSequence(start, start + keep);
        }
    }
}
