// Stand-in for the Alibaba cloud push SDK's MessageReceiver (no Maven registry serves the SDK).
// With no push channel, a notification arrives as a broadcast with action
// com.alibaba.sdk.android.push.RECEIVE (the manifest registers the app's subclass for it):
// String extras "title" and "summary", and every other extra goes into the extra map, as text.
// onReceive hands it to onNotification(context, title, summary, extraMap).
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public abstract class MessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE = "com.alibaba.sdk.android.push.RECEIVE";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_SUMMARY = "summary";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ACTION_RECEIVE.equals(intent.getAction())) {
            return;
        }
        Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        Map<String, String> extraMap = new HashMap<>();
        for (String key : extras.keySet()) {
            if (!EXTRA_TITLE.equals(key) && !EXTRA_SUMMARY.equals(key)) {
                extraMap.put(key, String.valueOf(extras.get(key)));
            }
        }
        onNotification(context, extras.getString(EXTRA_TITLE), extras.getString(EXTRA_SUMMARY), extraMap);
    }

    protected abstract void onNotification(Context context, String title, String summary,
                                           Map<String, String> extraMap);
}
