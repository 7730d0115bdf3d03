// Stand-in for the Alibaba cloud push SDK's PushServiceFactory (no Maven registry serves the SDK).
// init(context) must come before getCloudPushService(), as with the SDK.
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;

import com.alibaba.sdk.android.push.CloudPushService;

public final class PushServiceFactory {
    private static CloudPushService service;

    private PushServiceFactory() {
    }

    public static void init(Context context) {
        service = new CloudPushService(context);
    }

    public static CloudPushService getCloudPushService() {
        if (service == null) {
            throw new IllegalStateException("PushServiceFactory.init(context) has not been called");
        }
        return service;
    }
}
