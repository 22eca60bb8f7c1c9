/*
 * Shows a server page inside the SDK's WebView: the address is the app's baseUrl plus "/feedback",
 * and that same address goes to both the page's client and the load call.
 */
package family.momo.com.family.information;

import android.os.Bundle;
import android.widget.ImageView;

import com.tencent.smtt.sdk.WebView;

import family.momo.com.family.APPAplication;
import family.momo.com.family.R;
import family.momo.com.family.base.BaseActivity;

/**
 * 意见反馈: the feedback page of the server, shown in the web view.
 */
public class Infomation_fedback extends BaseActivity {

    WebView webView;
    ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infomation_fedback);

        backButton = (ImageView) findViewById(R.id.Infomation_fedback_actionbar_img_back);
        backButton.setOnClickListener(new FeedbackBackListener(this));

        String url = APPAplication.baseUrl + "/feedback";
        webView = (WebView) findViewById(R.id.Infomation_fedback_webview);
        // The client is set before loadUrl so that it also handles this first load.
        webView.setWebViewClient(new FeedbackWebTask(this, url));
        webView.loadUrl(url);
    }
}
