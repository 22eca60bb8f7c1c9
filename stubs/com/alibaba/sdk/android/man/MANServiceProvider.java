// Stand-in for the Alibaba Cloud mobile analytics SDK's com.alibaba.sdk.android.man.MANServiceProvider:
// gives the analytics service, which sends nothing anywhere.
package com.alibaba.sdk.android.man;

public class MANServiceProvider {
    private static final MANService SERVICE = new MANService();

    public static MANService getService() {
        return SERVICE;
    }
}
