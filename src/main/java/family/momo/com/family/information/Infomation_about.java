/*
 * Shows the About screen. onCreate inflates the layout, and initViews attaches a separate click
 * listener to each of the back, privacy policy, user agreement and update-check controls. The
 * new-version marker beside the version row is decided once, at creation, by passing the
 * hard-coded version string to VersionUtil.hasNewVersion, so onResume does not refresh it.
 */
package family.momo.com.family.information;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import family.momo.com.family.R;
import family.momo.com.family.base.BaseActivity;
import family.momo.com.family.util.VersionUtil;

/**
 * 关于
 */
public class Infomation_about extends BaseActivity {

    ImageView backButton;

    RelativeLayout privacyLayout;
    RelativeLayout agreementLayout;

    ImageView versionImage;
    RelativeLayout versionLayout;

    /**
     * Must run after setContentView, because every findViewById here looks up views from
     * activity_infomation_about.
     */
    private void initViews() {
        // 返回按钮
        backButton = (ImageView) findViewById(R.id.actionbar_img_headimg);
        backButton.setOnClickListener(new AboutFinishClickListener(this));

        // 隐私政策
        privacyLayout = (RelativeLayout) findViewById(R.id.infomation_about_layout_privicy);
        privacyLayout.setOnClickListener(new AboutPrivacyClickListener(this));

        // 用户协议
        agreementLayout = (RelativeLayout) findViewById(R.id.infomation_about_layout_agreement);
        agreementLayout.setOnClickListener(new AboutAgreementClickListener(this));

        // 版本更新检测
        versionImage = (ImageView) findViewById(R.id.infomation_about_img_version);
        // INVISIBLE rather than GONE keeps the marker's space, so the version row lays out the
        // same whether or not an update is flagged.
        if (VersionUtil.hasNewVersion("1.0.4")) {
            versionImage.setVisibility(View.VISIBLE);
        } else {
            versionImage.setVisibility(View.INVISIBLE);
        }

        versionLayout = (RelativeLayout) findViewById(R.id.infomation_about_layout_version);
        versionLayout.setOnClickListener(new UpdateCheckClickListener(this));
    }

    // ---- 生命周期回调 ----

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infomation_about);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
