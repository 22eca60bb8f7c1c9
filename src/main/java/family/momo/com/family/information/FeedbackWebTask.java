/*
 * Web view client from the Tencent SDK that holds the feedback activity and a URL. It overrides no
 * callbacks, so the SDK's default page handling applies.
 */
package family.momo.com.family.information;

class FeedbackWebTask extends com.tencent.smtt.sdk.WebViewClient {

    final Infomation_fedback activity;
    final String url;

    FeedbackWebTask(Infomation_fedback activity, String url) {
        this.activity = activity;
        this.url = url;
    }
}
