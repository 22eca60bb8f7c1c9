/*
 * Profile screen that shows the avatar, user name and phone number (pendingUserId) from
 * APPAplication, with click listeners leading to the edit screens. A picked image returns through
 * onActivityResult with request code 2: the file is kept in headFile and compressed with Luban
 * into compressOutputDir, with PersonAvatarCompressCallback receiving the output. uploadAvatar
 * sends a file through FileDownloader. saveAvatar copies headFile into the avatar folder under the
 * uploaded URL's file name, then posts the new URL to the server. AvatarHandler redraws the avatar
 * on a what == 1 message. Result codes 1 and 2 from child screens mean the name or phone changed;
 * each saves user info and broadcasts to the main activity.
 */
package family.momo.com.family.information;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import family.momo.com.family.APPAplication;
import family.momo.com.family.DefinedViews.CircleImageView;
import family.momo.com.family.MainActivity;
import family.momo.com.family.R;
import family.momo.com.family.base.BaseActivity;
import family.momo.com.family.chat.WsManager;
import family.momo.com.family.util.FileUtils;
import family.momo.com.family.util.http.FileDownloader;
import family.momo.com.family.util.http.HttpUtil;
import family.momo.com.family.util.http.UrlPaths;

import top.zibin.luban.Luban;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.LinkedList;

/*
 * 我的头像，用户名，手机号
 */
public class Infomation_person extends BaseActivity {


    RelativeLayout layout1;//昵称布局
    RelativeLayout layout2;//手机号码布局

    CircleImageView headImage;
    ImageView backImage;
    TextView usernameText;
    TextView phoneText;
    File headFile;

    /**
     * The inner handler reads this activity's headFile, headImage and context directly.
     */
    Handler handler = new AvatarHandler(Infomation_person.this);

    Context context;
    Activity activity;

    /*
     * 向服务器上传头像
     */
    void uploadAvatar(String path) {
        // The upload outcome is delivered to PersonUploadListener, not returned here.
        final File file = new File(path);
        FileDownloader fileDownloader = new FileDownloader(context);
        fileDownloader.upload(FileDownloader.ImageType.USERAVATAR, file, new PersonUploadListener(this));
    }

    /*
     * 保存头像信息到APPAplication内，并提交新的头像地址
     */
    void saveAvatar(String newAvatarUrl) {
        try {
            // The file name is the text after the URL's last "/", so ".../img/abc.jpg" is copied
            // to avatarFolder + "/abc.jpg". headFile must already have been set from the picker
            // result.
            FileUtils.copyFile(new File(headFile.getAbsolutePath()), new File(APPAplication.avatarFolder + "/" + newAvatarUrl.substring(newAvatarUrl.lastIndexOf("/") + 1)));
            // Updated only if the copy succeeded. initViews loads this local path as the avatar on
            // the next visit.
            APPAplication.defaultCircleLogoUrl = APPAplication.avatarFolder + "/" + newAvatarUrl.substring(newAvatarUrl.lastIndexOf("/") + 1);
            Log.e("momo", "Infomation_person: onSuccess: APPAplication.headImgPath: " + APPAplication.defaultCircleLogoUrl);

        } catch (IOException e) {
            // A failed copy is only logged; the server update below still runs.
            e.printStackTrace();
        }
        String baseUrl = APPAplication.baseUrl;
        String path = UrlPaths.getModifyUserAvatarPath();
        LinkedList<HttpUtil.FormPart> parts = new LinkedList<>();
        parts.add(new HttpUtil.FormPart("user_id", APPAplication.userId));
        parts.add(new HttpUtil.FormPart("avatar_url", newAvatarUrl));

        // A multipart form with user_id and avatar_url is sent, and the response goes to
        // PersonRequestListener.
        HttpUtil.uploadWithProgress(baseUrl + path, parts, new PersonRequestListener(this));

    }

    /*
     * 初始化控件
     */
    private void initViews() {
        backImage = findViewById(R.id.Infomation_person_actionbar_img_back);
        backImage.setOnClickListener(new PersonFinishClickListener(this));

        headImage = findViewById(R.id.Infomation_person_img_head);
        File file = new File(APPAplication.defaultCircleLogoUrl);
        RequestCreator k ;
        // A missing file, or a path that is a directory, falls back to the bundled logo.
        if (file.exists() && !file.isDirectory()) {
            k = Picasso.get().load(file);
        }else{
            k = Picasso.get().load(R.mipmap.logo);
        }
        // Shows a plain colour while loading and scales the image to 400×400 before it is placed
        // in the circular view.
        k.placeholder(R.color.lightBlack);
        k.resize(400, 400);
        k.into(headImage);

        headImage.setOnClickListener(new PersonHeadClickListener(this));

        usernameText = findViewById(R.id.Infomation_person_txt_username);
        usernameText.setText(APPAplication.userName);

        phoneText = findViewById(R.id.Infomation_person_txt_phone);
        // The phone row shows pendingUserId, the same value used to build the WebSocket URL after
        // a phone change.
        phoneText.setText(APPAplication.pendingUserId);

        layout1 = findViewById(R.id.Infomation_person_lay1);
        layout1.setOnClickListener(new PersonModifyUsernameClickListener(this));

        layout2 = findViewById(R.id.Infomation_person_lay2);
        layout2.setOnClickListener(new PersonPhoneClickListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 2 is the image pick. data is null when nothing was chosen, and then no
        // compression is started.
        if (requestCode == 2) {
            if (data != null) {
                Uri uri = data.getData();
                headFile = FileUtils.getFileFromUri(uri, Infomation_person.this);
                Luban.Builder lub = Luban.with(Infomation_person.this);
                // The same uri is resolved to a file again for Luban. ignoreBy(100) makes Luban
                // skip compressing images under 100 KB.
                lub.load(FileUtils.getFileFromUri(uri, Infomation_person.this));
                lub.setTargetDir(APPAplication.compressOutputDir);
                lub.ignoreBy(100);
                lub.setCompressListener(new PersonAvatarCompressCallback(this));
                lub.launch();
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
        // These result checks run whatever the request code is. Code 1 means the name changed: the
        // label is refreshed from APPAplication, saved, and broadcast with code 1001.
        if(resultCode == 1){//如果昵称已经修改，就更新数据
            usernameText.setText(APPAplication.userName);
            MainActivity.saveUserInfo(APPAplication.getAppContext());

            Intent intent = new Intent(APPAplication.mainActivityAction);
            intent.putExtra("code", 1001);
            sendBroadcast(intent);

        }
        if (resultCode == 2) {
            // The socket is closed before reconnecting so that the new URL, wsUrl + pendingUserId
            // + "/" + appKey, uses the new number.
            WsManager.getInstance().close();
            WsManager.getInstance().connect(APPAplication.wsUrl+APPAplication.pendingUserId+"/"+APPAplication.appKey);
            phoneText.setText(APPAplication.pendingUserId);
            MainActivity.saveUserInfo(APPAplication.getAppContext());

            Intent intent = new Intent(APPAplication.mainActivityAction);
            intent.putExtra("code", 1002);
            sendBroadcast(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Back always returns result 1 to the caller, whether or not anything was changed.
        setResult(1);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infomation_person);
        context = this;
        activity = this;

        initViews();
    }


    class AvatarHandler extends Handler {

        private WeakReference<Activity> activityRef;

        public AvatarHandler(Activity msgHandleActivity) {
            this.activityRef = new WeakReference<Activity>(msgHandleActivity);
        }

        @Override
        public void handleMessage(Message msg) {

            // On success: save user info, reload the avatar from headFile (the originally picked
            // file), refresh circle details and show a toast.
            if (msg.what == 1) {

                    MainActivity.saveUserInfo(Infomation_person.this);
                    Log.e("momo", "MyHandler_UploadAvatar: handleMessage: 下载成功准备加载图片，path: " + APPAplication.defaultCircleLogoUrl);

                    RequestCreator k;
                    // If the picked file has since disappeared, the default logo is shown instead.
                    if (headFile.exists() && headFile.isFile()) {
                        Log.e("momo", "MyHandler_UploadAvatar: handleMessage: 图片存在，加载file.path: " + headFile.getAbsolutePath());
                        k = Picasso.get().load(headFile);
                    } else {
                        Log.e("momo", "MyHandler_UploadAvatar: handleMessage: 图片不存在");
                        k = Picasso.get().load(R.mipmap.logo);
                   }
                    k.placeholder(R.mipmap.logo);
                    k.resize(400, 400);
                    k.into(headImage);

                    MainActivity.fetchCircleDetail(APPAplication.userId);
                    Toast.makeText(Infomation_person.this, "修改成功", Toast.LENGTH_LONG).show();




            } else {
                Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
