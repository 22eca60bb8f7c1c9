// Stand-in for the Tencent X5 (TBS) browser's com.tencent.smtt.sdk.WebView: the X5 engine is not
// here, so this is Android's own android.webkit.WebView under the X5 name.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.util.AttributeSet;

public class WebView extends android.webkit.WebView {
    public WebView(Context context) {
        super(context);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
