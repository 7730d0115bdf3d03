// Stand-in for the Alibaba cloud push SDK's CommonCallback (no Maven registry serves the SDK).
package com.alibaba.sdk.android.push;

public interface CommonCallback {
    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
