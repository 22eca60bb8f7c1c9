// Stand-in for the Tencent X5 (TBS) browser's com.tencent.smtt.sdk.WebViewClient: Android's own
// android.webkit.WebViewClient under the X5 name, for the stand-in WebView.
package com.tencent.smtt.sdk;

public class WebViewClient extends android.webkit.WebViewClient {
}
