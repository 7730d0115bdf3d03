// Stand-in for the Alibaba cloud push SDK's CloudPushService (no Maven registry serves the SDK).
// There is no push channel: register() gives this install a device id, made once and kept in the
// SharedPreferences file "cloud_push_stand_in", and hands it to the callback's onSuccess.
// getDeviceId() returns that id, or null before the first register() of the install.
// Messages reach the app as broadcasts to its MessageReceiver (see MessageReceiver).
package com.alibaba.sdk.android.push;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class CloudPushService {
    private static final String PREFERENCES = "cloud_push_stand_in";
    private static final String DEVICE_ID = "device_id";

    private final Context context;

    public CloudPushService(Context context) {
        this.context = context.getApplicationContext();
    }

    public void register(Context context, CommonCallback callback) {
        SharedPreferences preferences = preferences();
        String deviceId = preferences.getString(DEVICE_ID, null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString(DEVICE_ID, deviceId).apply();
        }
        callback.onSuccess(deviceId);
    }

    public String getDeviceId() {
        return preferences().getString(DEVICE_ID, null);
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
