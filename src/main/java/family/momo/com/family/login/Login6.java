/*
 * Runs a circle-creation chain as soon as the screen opens. With noCircle false, onCreate sends a
 * user-creation request on a thread. UserIdHandler then stores user_id and uploads the logo file,
 * UploadResultHandler calls createCircle, and CircleCreatedHandler finishes the work. With
 * noCircle true the circle is created at once. A completed code entry overwrites randomCode and
 * enables the finish button, which starts the same chain again.
 */
package family.momo.com.family.login;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import family.momo.com.family.APPAplication;
import family.momo.com.family.DefinedViews.VerificationCodeInput;
import family.momo.com.family.R;
import family.momo.com.family.album.DebouncedClickListener;
import family.momo.com.family.base.BaseActivity;
import family.momo.com.family.util.http.HttpUtil;
import family.momo.com.family.util.http.UrlPaths;

import java.io.File;
import java.security.SecureRandom;
import java.util.LinkedList;

public class Login6 extends BaseActivity {

    VerificationCodeInput codeInput;
    Button finishButton;
    ImageView backImage;
    /**
     * Starts empty and gets six generated digits in submitCode; VerificationCompleteListener may
     * replace it with the typed code before createCircle reads it.
     */
    String randomCode = "";
    String groupName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login6);
        // Read once here; Login5's finish click sets it.
        groupName = APPAplication.circleName;


        // submitCode runs right after the views are set up, so the request chain starts without
        // any click.
        initViews();submitCode();

    }

    private void initViews() {
        backImage = (ImageView)findViewById(R.id.login6_img_back);
        codeInput = (VerificationCodeInput)findViewById(R.id.login6_edt_password);

        //输入完成监听
        codeInput.setOnCompleteListener(new VerificationCompleteListener(this));

        finishButton = (Button)findViewById(R.id.login6_btn_finish);finishButton.setClickable(false);

        backImage.setOnClickListener(new JoinClickListener());
        finishButton.setOnClickListener(new JoinClickListener());
    }

    private void submitCode() {
        SecureRandom random = new SecureRandom();
        for (int i = 0; i < 6; i++) {
            // Each digit is 0–5 and is appended to the empty starting value; for example, draws
            // 2,5,0,0,3,1 give "250031".
            int ranNum = random.nextInt(6);
            randomCode = randomCode + ranNum;
        }

        if(!Login5.noCircle){
            if(!groupName.equals("")){
                new JoinRequestThread(this).start();
            }else{
                Toast.makeText(this,"请输入群密码",Toast.LENGTH_LONG).show();
            }
        }else{
            // The noCircle path calls createCircle directly on the main thread; the request itself
            // runs on CircleCreateThread.
            createCircle(APPAplication.userId,groupName,randomCode);
        }

    }

    class JoinClickListener extends DebouncedClickListener {
        final Login6 outer = Login6.this;

        @Override
        protected void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.login6_btn_finish:
                    if(!Login5.noCircle){
                        if(!groupName.equals("")){
                            // Starts the same user-creation chain that submitCode starts.
                            new JoinGroupThread(this).start();
                        }else{
                            Toast.makeText(Login6.this,"请输入群密码",Toast.LENGTH_LONG).show();
                        }
                    }else{
                        createCircle(APPAplication.userId,groupName,randomCode);
                    }
                    break;
                case R.id.login6_img_back:
                    finish();
                    break;
            }
        }
    }

    Handler userIdHandler = new UserIdHandler(this);

    /**
     * Treats its argument as a local file path and sends that file as the "file" part along with
     * the current user_id; FileUploadCallback posts the reply to uploadHandler.
     */
    void uploadHeadImg(String pathFile) {
        File pic = new File(pathFile);
        String uploadUrl = APPAplication.baseUrl + UrlPaths.getModifyUserAvatarPath();
        LinkedList<HttpUtil.FormPart> parts = new LinkedList<>();
        parts.add(new HttpUtil.FormPart("user_id", APPAplication.userId));
        parts.add(new HttpUtil.FormPart("file", pic));

        HttpUtil.uploadWithProgress(uploadUrl, parts, new FileUploadCallback(this));
    }

    Handler uploadHandler = new UploadResultHandler(this);

    /**
     * Called on a worker thread by JoinRequestThread or JoinGroupThread; JoinCallback posts the
     * reply to userIdHandler.
     */
    void joinGroup(String name,String phone) {
        String url = APPAplication.baseUrl + UrlPaths.getCreatePath(name, phone);
        HttpUtil.getRequest(url, new JoinCallback(this));
    }

    Handler circleHandler = new CircleCreatedHandler(this);

    /**
     * Builds the URL here and hands the GET to CircleCreateThread, so the request runs off the
     * caller's thread.
     */
    void createCircle(String id, String name,String pass) {
        String url = APPAplication.baseUrl + UrlPaths.getNewCirclePath(id,name,pass);
        new CircleCreateThread(this,url).start();
    }

}
