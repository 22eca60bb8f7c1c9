// Stand-in for the Alibaba Cloud push SDK's com.alibaba.sdk.android.push.noonesdk.PushServiceFactory:
// init gives this install a device id (32 hex digits, kept in the app's preferences so it stays the
// same across starts); getCloudPushService returns the service that tells it. No push arrives.
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.sdk.android.push.CloudPushService;

import java.util.UUID;

public class PushServiceFactory {
    private static volatile String deviceId;

    public static void init(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("alibaba_push", Context.MODE_PRIVATE);
        String id = prefs.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("device_id", id).apply();
        }
        deviceId = id;
    }

    public static CloudPushService getCloudPushService() {
        return new DeviceIdService();
    }

    private static final class DeviceIdService implements CloudPushService {
        /** Null until init has run. */
        @Override
        public String getDeviceId() {
            return deviceId;
        }
    }
}
