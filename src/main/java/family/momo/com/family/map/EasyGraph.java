/*
 * An activity for composing a quick photo post. It shows an image preview, a tag text field, the
 * position text taken from the launching Intent, a sync toggle and an upload dialog. onCreate
 * reads the intent, attaches a KeyboardWatcher, wires the views to listener objects that receive
 * this activity, starts keyboard watching on the tag field and then asks for camera permission.
 * Image results come back through onActivityResult under request codes 1, 2 and 3. The chosen or
 * captured file is kept in the static photoFile.
 */
package family.momo.com.family.map;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import family.momo.com.family.R;
import family.momo.com.family.base.BaseActivity;
import family.momo.com.family.util.DisplayUtil;
import family.momo.com.family.util.ImageUtil;

import java.io.File;

public class EasyGraph extends BaseActivity {

    ImageView previewImage;
    EditText tagEdit;
    RelativeLayout centerLayout;
    LinearLayout centerBottomLayout;
    LinearLayout bottomLayout;
    View upView;
    ImageView syncIcon;
    LinearLayout syncLayout;
    TextView positionText;
    /**
     * Set from the intent extra by readIntent. It becomes null when the extra is absent, and
     * TextView.setText then shows empty text.
     */
    String position = "";
    TextView leftText;
    TextView rightText;
    double latitude = 0;
    double longitude = 0;
    /**
     * Ties the permission dialog started in requestCameraPermission to the matching branch of
     * onRequestPermissionsResult.
     */
    private static int PERMISSION_REQUEST_CODE = 12699;
    /**
     * Both are requested together, and onRequestPermissionsResult needs both granted before it
     * calls openCamera.
     */
    private static String[] cameraPermissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    /**
     * Static, so the file outlives any single activity instance. onActivityResult reads it for
     * request code 1 and replaces it for code 2.
     */
    static File photoFile;

    Dialog uploadDialog;

    boolean uploading = false;
    String tag = "";

    /**
     * Intent extra key whose string value readIntent stores in position for display in
     * positionText.
     */
    public static String POI_EXTRA = "POI";

    // 监听键盘的弹出
    private void showPicker(final View v){
        // The DisplayUtil helper gets a listener holding this activity, so keyboard events on v
        // can be forwarded back to it.
        new DisplayUtil(EasyGraph.this).watchKeyboard(v, new GraphKeyboardListener(this));
    }

    /**
     * Acts only on API 21 and up, and checks only CAMERA. If CAMERA is already granted, openCamera
     * runs without asking for RECORD_AUDIO.
     */
    private void requestCameraPermission(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (ContextCompat.checkSelfPermission(EasyGraph.this, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(EasyGraph.this, cameraPermissions, PERMISSION_REQUEST_CODE);
            }else {
                openCamera();
            }
        }
    }

    private void readIntent(){
        position = getIntent().getStringExtra(EasyGraph.POI_EXTRA);
    }

    /**
     * Asks ImageUtil for a new photo file only when a storage directory exists. Otherwise it shows
     * a toast and photoFile keeps its previous value.
     */
    private void openCamera() {
        if(ImageUtil.getStorageDir()!=null) {
            photoFile = ImageUtil.createPhotoFile(EasyGraph.this);
        }else{
            Toast.makeText(EasyGraph.this, "内存不可用", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Must run after setContentView, because every findViewById here needs the inflated layout. It
     * must also run after readIntent, because positionText is filled from position.
     */
    private void initViews(){
        leftText = (TextView) findViewById(R.id.actionbar_txt_left);
        leftText.setOnClickListener(new GraphFinishClick(EasyGraph.this));
        rightText = (TextView) findViewById(R.id.actionbar_txt_right);
        rightText.setOnClickListener(new GraphShareClick(EasyGraph.this));
        previewImage = (ImageView) findViewById(R.id.graph_img_preview);
        tagEdit = (EditText) findViewById(R.id.graph_edt_tag);
        // 记录输入内容
        tagEdit.addTextChangedListener(new GraphTitleWatcher(EasyGraph.this));
        centerLayout = (RelativeLayout) findViewById(R.id.linearlayout_center);
        centerBottomLayout = (LinearLayout) findViewById(R.id.linearlayout_center_bottom);
        centerBottomLayout.setOnClickListener(new GraphActionClick(EasyGraph.this));
        bottomLayout = (LinearLayout) findViewById(R.id.linearlayout_bottom);
        upView = findViewById(R.id.graph_view_up);
        syncIcon = (ImageView) findViewById(R.id.graph_img_issync);
        syncLayout = (LinearLayout) findViewById(R.id.graph_ly_issync);
        syncLayout.setOnClickListener(new GraphToggleClick(EasyGraph.this));
        positionText = (TextView) findViewById(R.id.graph_txt_position);
        positionText.setText(position);

        // The dialog is built once here from the uploading layout, and this class never shows it.
        uploadDialog = new Dialog(EasyGraph.this);
        View dialogView = View.inflate(EasyGraph.this, R.layout.map_easy_graph_uploading, null);
        uploadDialog.setContentView(dialogView);
    }

    /**
     * Focus is requested first because the input method attaches the soft keyboard to the focused
     * view.
     */
    final void showKeyboard(){
        tagEdit.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) tagEdit.getContext().
                getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(tagEdit, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 2 carries a picked image. Its content URI is resolved to a file path, and photoFile
        // is replaced without refreshing the preview.
        if (requestCode == 2) {
            if (ImageUtil.getPickedImage(data) == null) {
                Toast.makeText(EasyGraph.this, "没有选择图片", Toast.LENGTH_LONG).show();
            }else{
                String filePath = ImageUtil.getImagePath(this, data.getData());
                photoFile = new File(filePath);
            }
        } else if(requestCode == 1){
            // Code 1 expects photoFile to exist on disk. If no file was created or written, the
            // activity closes with a toast.
            if(photoFile == null || !photoFile.exists()){
                Toast.makeText(EasyGraph.this, "没有拍照", Toast.LENGTH_LONG).show();
                finish();
            }else{
                photoFile.getPath();
                // Picasso loads the file into previewImage and uses the same drawable as both the
                // loading placeholder and the error image.
                RequestCreator request = Picasso.get().load(photoFile);
                request.placeholder(R.mipmap.uploading_img);
                request.error(R.mipmap.uploading_img);
                request.into(previewImage);
            }

        } else if(requestCode == 3) {
            // Code 3 hands the returned data to ImageUtil. Any other request code is ignored.
            ImageUtil.handleCropResult(data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters. The layout must exist before KeyboardWatcher reads the content child,
        // position must be read before initViews sets positionText, and tagEdit must be found
        // before showPicker watches it.
        setContentView(R.layout.activity_easy_graph);
        Log.e("momo", "EasyGraph: onCreate: is called");
        readIntent();
        new KeyboardWatcher().attach(this);
        initViews();
        showPicker(tagEdit);
        requestCameraPermission();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults){
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == PERMISSION_REQUEST_CODE) {
            // Both permissions are checked again instead of reading grantResults. A denial of
            // either one shows the toast, and the camera is not opened.
            if (ContextCompat.checkSelfPermission(EasyGraph.this, Manifest.permission.CAMERA)
                    ==PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(EasyGraph.this, Manifest.permission.RECORD_AUDIO)
                            == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            }
            else{
                Toast.makeText(EasyGraph.this, "没有拍照权限", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     键盘弹出时调整内容视图的高度
     */
    public class KeyboardWatcher {

        /**
         * The last rect.bottom seen. adjustContentHeight skips all work while the visible bottom
         * stays equal to it.
         */
        private int lastVisibleHeight;
        /**
         * The height put back into contentParams when the keyboard is judged hidden.
         */
        int defaultHeight;
        private int statusBarOffset;
        boolean listening = true;
        View contentView;
        private FrameLayout.LayoutParams contentParams;

        /**
         * Holds no view. It is used only to call attach, which builds the real watcher.
         */
        public KeyboardWatcher() {}

        /**
         * Assumes the content frame's first child has FrameLayout.LayoutParams, because
         * adjustContentHeight resizes through contentParams.
         */
        private KeyboardWatcher(Activity activity){
            // 获取activity的根视图
            contentView = ((FrameLayout) activity.findViewById(android.R.id.content))
                                    .getChildAt(0);
            // 监听视图树中全局布局发生改变
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(new GraphLayoutListener(this, EasyGraph.this));
            // 获取内容视图的布局参数
            contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        }

        /**
         * Returns the bottom edge of the window area not covered by the keyboard or system bars,
         * in screen pixels.
         */
        private int getVisibleBottom() {
            Rect rect = new Rect();
            contentView.getWindowVisibleDisplayFrame(rect); // 获取当前页面可视部分
            return rect.bottom;
        }

        // 可视区域变化时，按键盘占用的高度调整内容视图
        final void adjustContentHeight() {
            // Example: root height 1920 and visible bottom 1200 give a keyboard of 720. That is
            // more than 1920/4 = 480, so the height becomes 1200 (plus statusBarOffset on API 19
            // and up). A bottom of 1800 gives 120, which is at most 480, so defaultHeight is
            // restored.
            int visibleHeight = getVisibleBottom();
            if (visibleHeight != lastVisibleHeight) {
                int rootViewHeight = contentView.getRootView().getHeight();
                int keyboardHeight = rootViewHeight - visibleHeight;
                if (keyboardHeight > rootViewHeight / 4) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        contentParams.height = rootViewHeight - keyboardHeight + statusBarOffset;
                    } else {
                        contentParams.height = rootViewHeight - keyboardHeight;
                    }
                } else {
                    contentParams.height = defaultHeight;
                }
                // The new height in contentParams takes effect only after a layout pass, so one is
                // requested.
                contentView.requestLayout();
                lastVisibleHeight = visibleHeight;
            }
        }

        /**
         * The new watcher is not stored here. The only reference to it goes to the
         * GraphLayoutListener it registers.
         */
        public void attach(Activity activity) {
            new KeyboardWatcher(activity);
        }
    }
}
