/*
 * Sets up the app's folders and takes the phone number for login. onCreate binds the views, wires
 * the phone field and creates folders under the external files directory. When launched with
 * isNoCircle it hands over to Login5 and finishes; otherwise it loads a stored user from the local
 * user_info table and posts 1 or 0 to LoginHandler. The next-step button stores the phone in
 * APPAplication.pendingUserId, then opens Login2 for a valid number or Login2Pass for the fixed
 * one. Each resume asks again for missing runtime permissions until a denial is reported.
 */
package family.momo.com.family.login;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import family.momo.com.family.APPAplication;
import family.momo.com.family.R;
import family.momo.com.family.album.DebouncedClickListener;
import family.momo.com.family.base.BaseActivity;
import family.momo.com.family.database.DatabaseManager;
import family.momo.com.family.database.DatabaseUtil;
import family.momo.com.family.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Login extends BaseActivity {
    /**
     * onCreate sets this and onDestroy clears it, but only while it still points at the instance
     * being destroyed, so a newer instance is kept.
     */
    public static Activity currentActivity;
    /**
     * Becomes false once a result for request code 0 contains a denial; onResume then stops
     * asking, and no code here sets it back to true.
     */
    private boolean permissionsOk = true;
    protected String[] permissions = {"android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION",};
    /**
     * Read by the next-step click, which calls equals on it directly, so it must be non-null by
     * then.
     */
    String phone;
    TextView contractText;
    TextView privacyText;
    Button nextStepButton;
    EditText phoneEdit;
    RelativeLayout startUpLayout;
    TextView tipText;
    /**
     * checkLoginState sends it 1 after loading a stored user with a phone, and 0 in every other
     * case.
     */
    Handler handler = new LoginHandler(this);

    class NextStepClickListener extends DebouncedClickListener {
        NextStepClickListener() {
        }

        @Override
        protected void onDebouncedClick(View v) {
            // The fixed number would also pass isPhoneNumber (a 1, then an 8, then nine digits),
            // so it has to be tested first or it would go to Login2.
            Intent intent;
            // This number skips phone validation and goes to Login2Pass
            if (phone.equals("18888888888")) {
                intent = new Intent(Login.this, Login2Pass.class);
                APPAplication.pendingUserId = phone;
                Login.this.startActivity(intent);
            } else if (Login.this.isPhoneNumber(phone)) {
                // The tip is hidden only on this branch; the fixed-number branch leaves it as it
                // was.
                tipText.setVisibility(View.INVISIBLE);
                intent = new Intent(Login.this, Login2.class);
                APPAplication.pendingUserId = phone;
                Login.this.startActivity(intent);
            } else {
                tipText.setVisibility(View.VISIBLE);
            }
        }
    }

    // Runtime permission APIs are called through reflection
    @TargetApi(23)
    private void requestMissingPermissions(String... permsList) {
        try {
            // Requests only when both the device and the app's target SDK are 23 or higher;
            // filterUngranted returns null on an internal error, which is why null is checked.
            if (Build.VERSION.SDK_INT >= 23 && getApplicationInfo().targetSdkVersion >= 23) {
                List<String> needsRequest = filterUngranted(permsList);
                if (needsRequest != null && needsRequest.size() > 0) {
                    // Must stay 0, because onRequestPermissionsResult handles only request code 0.
                    final int REQUEST_CODE = 0;
                    try {
                        String[] needed = needsRequest.toArray(new String[needsRequest.size()]);
                        // Looks up requestPermissions(String[], int) on the runtime class and
                        // invokes it; any reflection failure is swallowed and nothing is
                        // requested.
                        this.getClass().getMethod("requestPermissions", new Class[]{String[].class, Integer.TYPE}).invoke(this, needed, REQUEST_CODE);
                    } catch (Throwable ignored) {
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Accepts a 1, then one of 3, 5, 7, 8 or 9, then nine more digits, 11 in all: "13912345678"
     * passes and "12912345678" fails on its second digit. Null or empty input returns false before
     * the match.
     */
    public static boolean isValidPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        } else {
            return phone.matches("[1][35789]\\d{9}");
        }
    }

    /**
     * True only for a non-empty string of exactly mLength characters; a null argument throws
     * NullPointerException from isEmpty.
     */
    public static boolean hasLength(String CharSequences, int mLength) {
        return CharSequences.isEmpty() ? false : CharSequences.length() == mLength;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        currentActivity = this;

        // Views must be bound before setupListeners attaches watchers to phoneEdit, and the
        // folders are created before the isNoCircle redirect so they exist on both paths.
        this.bindViews();
        this.setupListeners();
        this.initDirectories();
        // Sent back here when the user no longer has a circle: create or join one.
        if (getIntent().getBooleanExtra("isNoCircle", false)) {
            Intent intent = new Intent(this, Login5.class);
            intent.putExtra("isNoCircle", true);
            startActivity(intent);
            finish();
            // Returning here skips checkLoginState, so this launch sends no stored-login message.
            return;
        }
        this.checkLoginState();

    }

    private void bindViews() {
        this.nextStepButton = (Button) findViewById(R.id.login_btn_nextstep);
        this.phoneEdit = (EditText) findViewById(R.id.login_edt_phone);
        this.phoneEdit.requestFocus();
        this.tipText = (TextView) findViewById(R.id.login_txt_tip);
        this.startUpLayout = (RelativeLayout) findViewById(R.id.login_start_up);
        this.nextStepButton.setOnClickListener(new NextStepClickListener());
        // Must come after setOnClickListener, which makes a view clickable; swapping the two lines
        // would leave the button active.
        this.nextStepButton.setClickable(false);
        this.contractText = (TextView) this.findViewById(R.id.login_contract);
        this.privacyText = (TextView) this.findViewById(R.id.login_privicy);
        // setFlags replaces all of the paint's flags with the underline flag instead of adding it
        // to them.
        this.contractText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        this.privacyText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        this.contractText.setOnClickListener(new PrivacyClickListener(this));
        this.privacyText.setOnClickListener(new AgreementClickListener(this));
    }

    private boolean isPhoneNumber(String phone) {
        // The length check runs first and rejects empty input; the regex also needs 11 characters,
        // so the 10-digit "1391234567" fails both checks.
        return hasLength(phone, 11) && isValidPhone(phone);
    }

    @Override
    protected void onDestroy() {
        if (currentActivity == this) currentActivity = null;
        super.onDestroy();
    }

    @Override
    @TargetApi(23)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            // Any denial in the result for request 0 sets permissionsOk to false; a result where
            // everything is granted changes nothing.
            if (Build.VERSION.SDK_INT >= 23 && requestCode == 0 && !this.allGranted(grantResults)) {
                this.permissionsOk = false;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * 0 is Android's PERMISSION_GRANTED, so any other code fails the check; an empty array returns
     * true.
     */
    private boolean allGranted(int[] grantResults) {
        try {
            int count = grantResults.length;

            for (int index = 0; index < count; ++index) {
                int i = grantResults[index];
                if (i != 0) {
                    return false;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return true;
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();
            // Asks for missing permissions again on each resume until a denial has been reported.
            if (Build.VERSION.SDK_INT >= 23 && this.permissionsOk) {
                this.requestMissingPermissions(this.permissions);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns checkSelfPermission's code through reflection, or -1 on any failure; -1 equals
     * PERMISSION_DENIED, so the permission then counts as missing.
     */
    private int isPermissionGranted(String permission) {
        try {
            return ((Integer) this.getClass().getMethod("checkSelfPermission", new Class[]{String.class}).invoke(this, new Object[]{permission})).intValue();
        } catch (Throwable e) {
            return -1;
        }
    }

    @TargetApi(23)
    private List<String> filterUngranted(String... permissions) {
        try {
            List<String> ungranted = new ArrayList<>();
            if (Build.VERSION.SDK_INT >= 23 && getApplicationInfo().targetSdkVersion >= 23) {
                int count = permissions.length;

                for (int index = 0; index < count; ++index) {
                    String permission = permissions[index];
                    if (isPermissionGranted(permission) != 0 || shouldShowRationale(permission)) {
                        ungranted.add(permission);
                    }
                }
            }

            return ungranted;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns false if the reflective call fails, so the grant check alone decides in that case.
     */
    private boolean shouldShowRationale(String permission) {
        try {
            return ((Boolean) this.getClass().getMethod("shouldShowRequestPermissionRationale", new Class[]{String.class}).invoke(this, new Object[]{permission})).booleanValue();
        } catch (Throwable e) {
            return false;
        }
    }

    private void setupListeners() {
        this.phoneEdit.setOnFocusChangeListener(new EditFocusListener(this));
        this.phoneEdit.addTextChangedListener(new LoginPhoneWatcher(this));
    }

    /**
     * Each folder path is the app's external files directory plus a suffix; mkdir creates only the
     * last level, and the emoji, bubble and music assets are copied after their folders exist.
     */
    private void initDirectories() {
        APPAplication.emojiFolder = this.getExternalFilesDir((String) null) + "/emoji";
        File dir = new File(APPAplication.emojiFolder);
        if (!dir.exists()) {
            dir.mkdir();
        }
        FileUtils.copyAssets(getApplicationContext(), "emoji");
        APPAplication.bubbleFolder = this.getExternalFilesDir((String) null) + "/bubble";
        dir = new File(APPAplication.bubbleFolder);
        if (!dir.exists()) {
            dir.mkdir();
        }
        FileUtils.copyAssets(getApplicationContext(), "bubble");
        APPAplication.musicFolder = this.getExternalFilesDir((String) null) + "/music";
        dir = new File(APPAplication.musicFolder);
        if (!dir.exists()) {
            dir.mkdir();
        }
        FileUtils.copyAssets(getApplicationContext(), "music");
        APPAplication.avatarFolder = this.getExternalFilesDir((String) null) + "/head_userss";
        dir = new File(APPAplication.avatarFolder);
        if (!dir.exists()) {
            dir.mkdir();
        }
        APPAplication.albumFolder = this.getExternalFilesDir((String) null) + "/album";
        dir = new File(APPAplication.albumFolder);
        Log.e("momo", "Login:  initDir: album:" + APPAplication.albumFolder);
        if (!dir.exists()) {
            dir.mkdir();
        }
        // Here avatarBaseUrl holds a local folder path.
        APPAplication.avatarBaseUrl = this.getExternalFilesDir((String) null) + "/head_circles";
        dir = new File(APPAplication.avatarBaseUrl);
        if (!dir.exists()) {
            dir.mkdir();
        }
        APPAplication.thumbnailPath = this.getExternalFilesDir((String) null) + "/chat";
        dir = new File(APPAplication.thumbnailPath);
        Log.e("momo", "Login:  initDir: chat:" + APPAplication.thumbnailPath);
        if (!dir.exists()) {
            dir.mkdir();
        }
        APPAplication.tempFolder = this.getExternalFilesDir((String) null) + "/temp";
        dir = new File(APPAplication.tempFolder);
        // File.delete removes a directory only when it is empty, so a non-empty temp folder stays
        // as it is and the mkdir below has no effect.
        if (dir.exists()) {
            dir.delete();
        }
        dir.mkdir();
        APPAplication.easyAlbumFolder = this.getExternalFilesDir((String) null) + "/easy_album";
        dir = new File(APPAplication.easyAlbumFolder);
        Log.e("momo", "Login:  initDir: easy:" + APPAplication.easyAlbumFolder);
        if (!dir.exists()) {
            dir.mkdir();
        }

    }

    /**
     * Reads only the first row of user_info into the shared APPAplication fields; every path
     * closes the cursor and the database before sending its message.
     */
    private void checkLoginState() {
        SQLiteDatabase db;
        Cursor c;
        db =  DatabaseManager.getInstance().open();

        if (DatabaseUtil.tableExists(db, "user_info")) {
            c = db.query("user_info", (String[]) null, (String) null, (String[]) null, (String) null, (String) null, (String) null);
            if (c.moveToFirst()) {
                // Expects every column read here to exist: getColumnIndex returns -1 for a missing
                // column, and getString then fails.
                String phone = c.getString(c.getColumnIndex("phone"));
                String username = c.getString(c.getColumnIndex("username"));
                String circlename = c.getString(c.getColumnIndex("groupname"));
                String circleid = c.getString(c.getColumnIndex("groupcode"));
                String headimg = c.getString(c.getColumnIndex("headimg"));
                String manager = c.getString(c.getColumnIndex("manager"));
                String userAvatar = c.getString(c.getColumnIndex("circleheadimg"));
                String userId = c.getString(c.getColumnIndex("user_id"));
                // A row whose phone is null or empty counts as no login and sends 0.
                if (phone !=null && !phone.equals("")){
                    APPAplication.pendingUserId = phone;
                    APPAplication.userName = username;
                    APPAplication.circleName = circlename;
                    APPAplication.circleId = circleid;
                    // Column and field names differ here: headimg fills defaultCircleLogoUrl,
                    // circleheadimg fills avatarPath and manager fills controllerId.
                    APPAplication.defaultCircleLogoUrl = headimg;
                    APPAplication.userId = userId;
                    APPAplication.controllerId = manager;
                    APPAplication.avatarPath = userAvatar;
                    APPAplication.circlePassword = c.getString(c.getColumnIndex("password"));
                    APPAplication.birthday = c.getString(c.getColumnIndex("birthday"));
                    APPAplication.gender = c.getString(c.getColumnIndex("gender"));
                    c.close();
                    DatabaseManager.getInstance().close();
                    // Runs the folder setup a second time, after the user fields have been loaded.
                    initDirectories();
                    handler.sendEmptyMessage(1);
                }else{
                    c.close();
                    DatabaseManager.getInstance().close();
                    handler.sendEmptyMessage(0);
                }

            } else {
                c.close();
                DatabaseManager.getInstance().close();
                handler.sendEmptyMessage(0);
            }
        } else {
            DatabaseManager.getInstance().close();
            handler.sendEmptyMessage(0);
        }
    }
}
