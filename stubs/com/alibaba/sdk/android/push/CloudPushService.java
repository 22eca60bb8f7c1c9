// Stand-in for the Alibaba Cloud push SDK's com.alibaba.sdk.android.push.CloudPushService: there is
// no push service here; it gives this install's device id (made by PushServiceFactory.init).
package com.alibaba.sdk.android.push;

public interface CloudPushService {
    String getDeviceId();
}
