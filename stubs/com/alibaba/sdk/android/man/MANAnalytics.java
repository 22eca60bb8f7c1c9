// Stand-in for the Alibaba Cloud mobile analytics SDK's com.alibaba.sdk.android.man.MANAnalytics:
// a registration is taken and logged (tag "MAN"); nothing is sent.
package com.alibaba.sdk.android.man;

import android.util.Log;

public class MANAnalytics {
    public void userRegister(String userNick) {
        Log.i("MAN", "userRegister: " + userNick);
    }
}
