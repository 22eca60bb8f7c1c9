/*
 * Collects a display name and an avatar picture during sign-up. The name field is limited to 12
 * characters through the application's shared length filter. Tapping the avatar opens the gallery
 * picker with request code 2, and the chosen file is compressed by Luban into compressOutputDir
 * while ImageCompressListener receives the outcome. Next step needs a non-blank name and hasPhoto,
 * then stores the name in APPAplication.userName and opens Login5 with the picture path as "pic".
 * On creation it also requests storage permissions, and the static currentActivity lets later
 * screens finish it.
 */
package family.momo.com.family.login;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import family.momo.com.family.APPAplication;
import family.momo.com.family.DefinedViews.CircleImageView;
import family.momo.com.family.R;
import family.momo.com.family.album.DebouncedClickListener;
import family.momo.com.family.base.BaseActivity;
import family.momo.com.family.util.ImageUtil;

import top.zibin.luban.Luban;

public class Login3 extends BaseActivity {
    ImageView backView;
    Button nextButton;
    EditText nameEdit;

    private String userName;
    CircleImageView avatarView;
    /**
     * Next step proceeds only when this is true; it is volatile, and so is picPath, which is
     * passed to Login5 as "pic".
     */
    volatile boolean hasPhoto = false;
    volatile String picPath = "";

    public static Activity currentActivity;

    class ClickListener extends DebouncedClickListener {
        private ClickListener() {
        }

        @Override
        protected void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.login3_btn_nextstep:
                    // The trimmed text is both stored and tested, so a name of only spaces counts
                    // as empty.
                    userName = nameEdit.getText().toString().trim();
                    if (nameEdit.getText().toString().trim().equals("")) {
                        Toast.makeText(Login3.this, "请输入姓名", Toast.LENGTH_SHORT).show();
                    } else if (hasPhoto){
                        Intent intent = new Intent(Login3.this, Login5.class);
                        intent.putExtra("pic", picPath);
                        APPAplication.userName = userName;
                        startActivity(intent);
                    } else{
                        Toast.makeText(Login3.this, "请选择一张图片", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.login3_img_upload:
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");//相片类型
                    startActivityForResult(intent, 2);
                    break;

                case R.id.login3_img_back:

                    finish();
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 2 matches the picker started by the avatar click; a null data intent means
        // nothing was chosen, and hasPhoto is reset.
        if (requestCode == 2) {
            if (data != null) {
                //获取选择图片的路径
                String path = ImageUtil.getImagePath(Login3.this, data.getData());



                Luban.Builder helper = Luban.with(Login3.this);
                helper.load( path);
                helper.setTargetDir( APPAplication.compressOutputDir);
                // Luban skips compressing images smaller than 100 KB.
                helper.ignoreBy( 100);
                helper.setCompressListener( new ImageCompressListener( this));
                helper.launch();
            } else {
                Log.e("momo", "Login3: onActivityResult: 没有选择图片");
                hasPhoto = false;
            }

            super.onActivityResult( requestCode, resultCode, data);
        }
    }

    private void initViews() {
        nameEdit = findViewById(R.id.login3_edt_username);

        // Sets the application-wide maxInputLength to 12 just before attaching the shared
        // lengthFilter to the name field.
        APPAplication.maxInputLength = 12;
        nameEdit.setFilters(new InputFilter[] { APPAplication.lengthFilter });

        nameEdit.addTextChangedListener(new Login3InputWatcher(this));
        avatarView = findViewById(R.id.login3_img_upload);
        nextButton = findViewById(R.id.login3_btn_nextstep);
        backView = findViewById(R.id.login3_img_back);
        avatarView.setOnClickListener(new Login3.ClickListener());
        nextButton.setOnClickListener(new Login3.ClickListener());
        backView.setOnClickListener(new Login3.ClickListener());
    }

    /**
     * Despite its name, it only requests storage permissions (request code 1). It asks when write
     * access is missing and no rationale is due, which covers the first request and a "don't ask
     * again" refusal.
     */
    public void setFullScreen() {

        if( ContextCompat.checkSelfPermission( this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.shouldShowRequestPermissionRationale( this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == false)
        {

            ActivityCompat.requestPermissions( this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE
                    , Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }
    }





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState);
        setContentView(R.layout.activity_login3);


        currentActivity = this;



        initViews();

        setFullScreen();
    }

    @Override
    protected void onDestroy() {
        // Cleared only while it still points at this instance, so a newer Login3 keeps its
        // reference.
        if (currentActivity == this) currentActivity = null;
        super.onDestroy();
    }
}
