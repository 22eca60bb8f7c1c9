/*
 * Settings page that lists four checks: network availability, fine-location permission,
 * SettingsUtil.isLocationAllowed and exemption from battery optimization, plus an auto-start row
 * that is always shown. refreshPermissions runs from onCreate, onResume, onActivityResult and
 * onRequestPermissionsResult. A check that passes gets an OK icon, stops being clickable and its
 * row is hidden; a check that fails shows a wait icon and stays clickable for its listener. On the
 * first pass rows are hidden at once; later passes slide them out with a SettingAnimationHide
 * listener attached. If request 274 is denied, the page shows a location toast and opens the
 * settings intent.
 */
package family.momo.com.family.information;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import family.momo.com.family.R;
import family.momo.com.family.base.BaseActivity;
import family.momo.com.family.util.SettingsUtil;
import family.momo.com.family.util.http.GpsUtil;

/**
 * 设置页面
 */
public class Infomation_setting extends BaseActivity{

    ImageView headImage;
    TextView flushText;
    RelativeLayout netLayout;
    RelativeLayout posiLayout;
    RelativeLayout locaLayout;
    RelativeLayout battLayout;
    RelativeLayout autoLayout;
    ImageView netImg;
    ImageView posiImg;
    ImageView locaImg;
    ImageView battImg;
    ImageView autoImg;
    /**
     * Stays true only until the end of the first refreshPermissions call.
     */
    boolean first = true;


    /*
     * 刷新页面权限
     */
    final void refreshPermissions() {
        if (GpsUtil.isNetworkAvailable(this)) {
            netImg.setImageResource(R.mipmap.infomation_permission_ok);
            netLayout.setClickable(false);
            // onCreate and onResume both refresh, so only the onCreate pass hides rows instantly;
            // every later pass uses the slide-out animation.
            if (first) {
                netLayout.setVisibility(View.GONE);
            }else{
                Animation SignInAnimation = AnimationUtils.loadAnimation(this,
                        R.anim.slide_out_left);
                SignInAnimation.setAnimationListener(new SettingAnimationHideQ( this));
                netLayout.startAnimation(SignInAnimation);
            }
        } else {
            netImg.setImageResource(R.mipmap.infomation_permission_wait);
            netLayout.setClickable(true);
            // A check that fails always makes its row visible again, so a permission revoked later
            // brings its row back.
            netLayout.setVisibility(View.VISIBLE);
        }
        // Fine location is read through ContextCompat, which also works on versions without
        // runtime permissions.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            posiImg.setImageResource(R.mipmap.infomation_permission_ok);
            posiLayout.setClickable(false);
            if (first) {
                posiLayout.setVisibility(View.GONE);
            }else{
                Animation SignInAnimation = AnimationUtils.loadAnimation(this,
                        R.anim.slide_out_left);
                SignInAnimation.setAnimationListener(new SettingAnimationHideR(this));
                posiLayout.startAnimation(SignInAnimation);
            }
        } else {
            posiImg.setImageResource(R.mipmap.infomation_permission_wait);
            posiLayout.setClickable(true);
            posiLayout.setVisibility(View.VISIBLE);
        }
        // The third row follows SettingsUtil.isLocationAllowed, separately from the runtime
        // permission above.
        if (SettingsUtil.isLocationAllowed(this)) {
            locaImg.setImageResource(R.mipmap.infomation_permission_ok);
            locaLayout.setClickable(false);
            if (first) {
                locaLayout.setVisibility(View.GONE);
            }else{
                Animation SignInAnimation = AnimationUtils.loadAnimation(this,
                        R.anim.slide_out_left);
                SignInAnimation.setAnimationListener(new SettingAnimationHideS(this));
                locaLayout.startAnimation(SignInAnimation);
            }
        } else {
            locaImg.setImageResource(R.mipmap.infomation_permission_wait);
            locaLayout.setClickable(true);
            locaLayout.setVisibility(View.VISIBLE);
        }
        if (SettingsUtil.isIgnoringBatteryOptimizations(this)) {
            battImg.setImageResource(R.mipmap.infomation_permission_ok);
            battLayout.setClickable(false);
            if (first) {
                battLayout.setVisibility(View.GONE);
            }else{
                Animation SignInAnimation = AnimationUtils.loadAnimation(this,
                        R.anim.slide_out_left);
                SignInAnimation.setAnimationListener(new SettingAnimationHideT(this));
                battLayout.startAnimation(SignInAnimation);
            }
        } else {
            battImg.setImageResource(R.mipmap.infomation_permission_wait);
            battLayout.setClickable(true);
            battLayout.setVisibility(View.VISIBLE);
        }
        // The auto-start row has no check: it always shows the forward icon and stays clickable.
        autoImg.setImageResource(R.mipmap.modify_ahead);
        autoLayout.setClickable(true);
        autoLayout.setVisibility(View.VISIBLE);
        // Set at the end, so all four rows of the first pass use the instant-hide branch.
        first = false;
    }

    private void initViews() {
        headImage = findViewById(R.id.actionbar_img_headimg);
        headImage.setOnClickListener(new SettingFinishClickListener(this));

        flushText = findViewById(R.id.infomation_setting_txt_flush);
        flushText.setOnClickListener(new SettingOptionClickListener(this));

        netLayout = findViewById(R.id.infomation_setting_layout_net);
        // The network row gets SettingEmptyClickListener, unlike the three rows that open
        // permission or settings flows.
        netLayout.setOnClickListener(new SettingEmptyClickListener(this));
        posiLayout = findViewById(R.id.infomation_setting_layout_posi);
        posiLayout.setOnClickListener(new SettingLocationPermissionClickListener(this));
        locaLayout = findViewById(R.id.infomation_setting_layout_loca);
        locaLayout.setOnClickListener(new SettingIgnoreClickListener(this));
        battLayout = findViewById(R.id.infomation_setting_layout_batt);
        battLayout.setOnClickListener(new SettingBatteryOptimizationClickListener(this));
        autoLayout = findViewById(R.id.infomation_setting_layout_auto);
        autoLayout.setOnClickListener(new SettingAutoStartDialogClickListener(this));

        netImg = findViewById(R.id.infomation_setting_img_net);
        posiImg = findViewById(R.id.infomation_setting_img_posi);
        locaImg = findViewById(R.id.infomation_setting_img_loca);
        battImg = findViewById(R.id.infomation_setting_img_batt);
        autoImg = findViewById(R.id.infomation_setting_img_auto);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Refreshes after returning from any launched screen, whatever the request and result
        // codes.
        super.onActivityResult(requestCode, resultCode, data);
        refreshPermissions();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infomation_setting);

        initViews();

        refreshPermissions();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Refreshes before checking the request code, so the rows update even when the result is
        // ignored.
        refreshPermissions();
        switch (requestCode) {
            case 274:
                // 请求被中断时结果数组为空
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(Infomation_setting.this, "未开启定位权限,请手动到设置去开启权限", Toast.LENGTH_LONG).show();
                    // After a denial, the user is sent to the settings screen from
                    // SettingsUtil.getSettingsIntent.
                    startActivity(SettingsUtil.getSettingsIntent(this));
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Covers changes made in system settings while this page was in the background.
        refreshPermissions();
    }


}
