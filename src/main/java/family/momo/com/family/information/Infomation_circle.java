/*
 * Edits one circle's settings: onCreate copies the circle id, name, password, picture path and
 * show-phone flag from the starting intent, then initViews fills the screen and attaches
 * listeners. An avatar change starts in onActivityResult, which resolves the picked image into
 * avatarFile and compresses it with Luban; uploadAvatar sends a file through FileDownloader, and
 * updateCircleAvatar copies avatarFile into the circle's local folder and posts the new URL.
 * Rename and password results arrive as result codes 3 and 4 and update the text, the local
 * database and a broadcast to the main activity action. loadCircleInfo submits the show-phone
 * flag, and CircleInfoHandler parses replies of that kind.
 */
package family.momo.com.family.information;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import family.momo.com.family.APPAplication;
import family.momo.com.family.DefinedViews.CircleImageView;
import family.momo.com.family.MainActivity;
import family.momo.com.family.R;
import family.momo.com.family.base.BaseActivity;
import family.momo.com.family.database.DatabaseManager;
import family.momo.com.family.database.DatabaseUtil;
import family.momo.com.family.util.FileUtils;
import family.momo.com.family.util.http.FileDownloader;
import family.momo.com.family.util.http.HttpUtil;
import family.momo.com.family.util.http.UrlPaths;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群组信息编辑页
 */
public class Infomation_circle extends BaseActivity {

    /**
     * Circle id exactly as received, without the display padding; it keys the server requests, the
     * local groups rows and the avatar folder.
     */
    String circleId;
    String circleName;
    String circlePassword;
    /**
     * Defaults to true when the intent lacks isShowPhone; the switch starts from it, and
     * CircleInfoHandler stores it in the database as 1 or 0.
     */
    boolean showPhone;
    /**
     * Local path of the circle picture; initViews shows the bundled logo when this is not an
     * existing regular file.
     */
    String circlePicPath;
    Handler circleInfoHandler = new CircleInfoHandler(null);
    Handler avatarHandler = new CircleAvatarHandler(null);

    /**
     * Set in onActivityResult from the picked image; updateCircleAvatar and CircleAvatarHandler
     * both read it, so a pick must come first.
     */
    File avatarFile;

    ImageView backButton;

    CircleImageView headImage;

    RelativeLayout nameLayout;
    RelativeLayout passwordLayout;

    TextView passwordView;
    TextView circleNameView;
    TextView circleIdView;

    Switch showPhoneSwitch;

    /**
     * Uploads the file at tempPath as a circle avatar, with upload callbacks going to
     * CircleUploadProgressListener.
     */
    void uploadAvatar(String tempPath) {
        File tempFile = new File(tempPath);
        FileDownloader downloader = new FileDownloader(this);
        downloader.upload(FileDownloader.ImageType.CIRCLEAVATAR,
                tempFile,
                new CircleUploadProgressListener(this));
    }

    /**
     * 将头像复制到本地群组目录，并向服务器提交新的头像地址。
     */
    void updateCircleAvatar(String avatarUrl) {
        // The local copy is best effort: an IOException is only printed, and the server update
        // below still runs.
        try {
            // Example: circle 42 with a URL ending in /img/b.jpg is copied to
            // avatarBaseUrl/42/b.jpg.
            String circleDir = APPAplication.avatarBaseUrl + "/" + circleId;
            File dir = new File(circleDir);
            if (!dir.exists()) {
                // mkdir creates only this last level, so avatarBaseUrl itself must already exist.
                dir.mkdir();
            }
            FileUtils.copyFile(new File(avatarFile.getAbsolutePath()),
                    new File(circleDir + "/" + avatarUrl.substring(avatarUrl.lastIndexOf("/") + 1)));
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        String url = APPAplication.baseUrl + UrlPaths.getModifyCircleAvatarPath();
        // Sent as the form fields avatar_url and circle_id; CircleUploadCallback receives the
        // reply.
        LinkedList<HttpUtil.FormPart> params = new LinkedList<>();
        params.add(new HttpUtil.FormPart("avatar_url", avatarUrl));
        params.add(new HttpUtil.FormPart("circle_id", circleId));
        HttpUtil.uploadWithProgress(url, params, new CircleUploadCallback(this));
    }

    private void initViews() {
        // 公开手机号开关
        showPhoneSwitch = (Switch) findViewById(R.id.Infomation_circle_switch);
        showPhoneSwitch.setChecked(showPhone);
        showPhoneSwitch.setOnCheckedChangeListener(new PublicCheckChangeListener(this));

        backButton = (ImageView) findViewById(R.id.Infomation_circle_actionbar_img_back);
        backButton.setOnClickListener(new CircleSettingClickListener(this));

        headImage = (CircleImageView) findViewById(R.id.Infomation_circle_img_head);
        headImage.setImageResource(R.mipmap.chat_icon_home);
        File headFile = new File(circlePicPath);
        RequestCreator picassoRequest;
        // Only an existing regular file is loaded as it is; otherwise the bundled logo is used,
        // resized to 400x400.
        if (headFile.exists() && !headFile.isDirectory()) {
            picassoRequest = Picasso.get().load(headFile);
            picassoRequest.placeholder(R.color.lightBlack);
        } else {
            picassoRequest = Picasso.get().load(R.mipmap.logo);
            picassoRequest.placeholder(R.color.lightBlack);
            picassoRequest.resize(400, 400);
        }
        picassoRequest.into(headImage);
        headImage.setOnClickListener(new CircleAvatarClickListener(this));

        circleNameView = (TextView) findViewById(R.id.Infomation_circle_txt_circlename);
        circleNameView.setText(circleName);

        circleIdView = (TextView) findViewById(R.id.Infomation_circle_txt_circleid);
        // Pads the id with leading zeros to six characters, then splits it after the third: id 42
        // becomes 000042 and shows as 000-042, while a seven-digit id like 1234567 gets no padding
        // and shows as 123-4567.
        String formattedCode = circleId;
        int length = formattedCode.length();
        for (int i = 0; i < 6 - length; i++) {
            formattedCode = "0" + formattedCode;
        }
        String idDisplay = formattedCode.substring(0, 3) + "-" + formattedCode.substring(3);
        circleIdView.setText(idDisplay);

        passwordView = (TextView) findViewById(R.id.Infomation_circle_txt_password);
        passwordView.setText(circlePassword);

        nameLayout = (RelativeLayout) findViewById(R.id.Infomation_circle_lay1);
        nameLayout.setOnClickListener(new ModifyCircleNameClickListener(this));

        passwordLayout = (RelativeLayout) findViewById(R.id.Infomation_circle_lay3);
        passwordLayout.setOnClickListener(new ModifyPasswordClickListener(this));
    }

    /**
     * 提交是否公开手机号的设置
     */
    final void loadCircleInfo() {
        // The circle id and the current showPhone value go into the URL; CircleRequestCallback
        // receives the reply.
        String url = APPAplication.baseUrl + UrlPaths.getModifyCircleShowPhonePath(circleId, showPhone);
        HttpUtil.getRequest(url, new CircleRequestCallback(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 处理图片返回
        if (requestCode == 2) {
            // Request code 2 is the image pick: the URI becomes avatarFile and is compressed by
            // Luban into avatarBaseUrl, with files under 30 KB left uncompressed, and
            // LubanCompressListener gets the result.
            if (data != null) {
                Uri uri = data.getData();
                avatarFile = FileUtils.getFileFromUri(uri, this);
                Log.e("momo", "Infomation_circle: 目标文件夹" + APPAplication.avatarBaseUrl);
                top.zibin.luban.Luban.Builder compressor = top.zibin.luban.Luban.with(this);
                compressor.load(FileUtils.getFileFromUri(uri, this));
                compressor.setTargetDir(APPAplication.avatarBaseUrl);
                compressor.ignoreBy(30);
                compressor.setCompressListener(new LubanCompressListener(this));
                compressor.launch();
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
        // 接收重命名后的数据
        if (resultCode == 3) {
            // Result code 3 is what the rename screen returns, with the new name under circleName,
            // so data must be non-null here; the name is shown, saved locally and broadcast with
            // code 1001.
            String newName = data.getStringExtra("circleName");
            circleNameView.setText(newName);
            DatabaseUtil.updateGroupName(newName, circleId);
            Intent refreshIntent = new Intent(APPAplication.mainActivityAction);
            refreshIntent.putExtra("code", 1001);
            sendBroadcast(refreshIntent);
        }
        // 接收重设密码后的数据
        if (resultCode == 4) {
            // Result code 4 carries the new password under password and goes through the same
            // save-and-broadcast steps as a rename.
            String newPassword = data.getStringExtra("password");
            DatabaseUtil.updateGroupPassword(newPassword, circleId);
            passwordView.setText(newPassword);
            Intent refreshIntent = new Intent(APPAplication.mainActivityAction);
            refreshIntent.putExtra("code", 1001);
            sendBroadcast(refreshIntent);
        }
    }

    @Override
    public void onBackPressed() {
        // Sends the system back key through the same listener as the on-screen back arrow.
        backButton.performClick();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infomation_cirlce);
        // 获取群组ID
        Intent intent = getIntent();
        circleId = intent.getStringExtra("circleId");
        circlePassword = intent.getStringExtra("circle_pw");
        circleName = intent.getStringExtra("circle_name");
        circlePicPath = intent.getStringExtra("circle_pic");
        showPhone = intent.getBooleanExtra("isShowPhone", true);

        // initViews reads the extras copied above, so it must run after them.
        initViews();
    }

    // ---- 内部 Handler ----

    /**
     * 公开手机号设置提交后处理。
     */
    class CircleInfoHandler extends Handler {

        private WeakReference<Activity> activityRef;

        public CircleInfoHandler(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // what 1 carries the reply text in obj, which is parsed as JSON with an integer
            // status; any other what shows a request-failed toast.
            if (msg.what == 1) {
                try {
                    JSONObject responseObj = new JSONObject((String) msg.obj);
                    int statusCode = responseObj.getInt("status");
                    // Status 401 shows the non-admin toast and changes nothing; every other status
                    // is treated as success.
                    if (statusCode == 401) {
                        Toast.makeText(Infomation_circle.this, "非管理员不可操作", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(Infomation_circle.this, "修改成功", Toast.LENGTH_LONG).show();
                        MainActivity.fetchCircleInfo(APPAplication.userId);
                        // Result code 2 tells the caller, and the groups row whose groupcode
                        // equals circleId gets isshowphone set to 1 or 0 before the screen closes.
                        setResult(2);
                        SQLiteDatabase db = DatabaseManager.getInstance().open();
                        ContentValues cv = new ContentValues();
                        cv.put("isshowphone", showPhone ? 1 : 0);
                        db.update("groups", cv, "groupcode=?", new String[]{circleId});
                        DatabaseManager.getInstance().close();
                        finish();
                    }
                } catch (JSONException ex) {
                    // Unparseable JSON is only printed: no toast appears and the screen stays
                    // open.
                    ex.printStackTrace();
                }
            } else {
                Toast.makeText(Infomation_circle.this, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 群组头像上传完成后处理。
     */
    class CircleAvatarHandler extends Handler {

        private WeakReference<Activity> activityRef;

        public CircleAvatarHandler(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // On success, the saved user info is refreshed, the new avatar is shown at 400x400 and
            // the circle info is fetched again; the logo is shown instead if avatarFile is gone.
            if (msg.what == 1) {
                // 同步本地缓存
                MainActivity.saveUserInfo(Infomation_circle.this);
                // 设置新头像显示
                RequestCreator loadRequest;
                // avatarFile must already have been set by onActivityResult when a success message
                // arrives.
                if (avatarFile.exists() && avatarFile.isFile()) {
                    loadRequest = Picasso.get().load(avatarFile);
                } else {
                    loadRequest = Picasso.get().load(R.mipmap.logo);
                }
                loadRequest.placeholder(R.mipmap.logo);
                loadRequest.resize(400, 400);
                loadRequest.into(headImage);
                // 拉取最新群组信息
                MainActivity.fetchCircleInfo(APPAplication.userId);
                Toast.makeText(Infomation_circle.this, "修改成功", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(Infomation_circle.this, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
