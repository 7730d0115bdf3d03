// Stand-in for the Sophix hot-fix SDK's SophixManager (no Maven registry serves the SDK).
// No patch service exists here: initialize() finds no local patch, and queryAndLoadNewPatch()
// answers through the listener with PatchStatus.CODE_REQ_NOUPDATE, as the service does when no
// patch is published. No network call is made.
package com.taobao.sophix;

import android.app.Application;
import android.util.Log;

import com.taobao.sophix.listener.PatchLoadStatusListener;

public final class SophixManager {
    private static final SophixManager INSTANCE = new SophixManager();
    /** Mode of a patch request made by the app itself (not a scanned or local test patch). */
    private static final int MODE_QUERY = 0;

    private String appVersion;
    private boolean debug;
    private PatchLoadStatusListener listener;

    private SophixManager() {
    }

    public static SophixManager getInstance() {
        return INSTANCE;
    }

    /** The entry application; with no patch files to keep, the stand-in needs nothing from it. */
    public SophixManager setContext(Application application) {
        return this;
    }

    public SophixManager setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    /** Null secrets mean the manifest's; no patch is fetched here, so none is read. */
    public SophixManager setSecretMetaData(String idSecret, String appSecret, String rsaSecret) {
        return this;
    }

    public SophixManager setEnableDebug(boolean enabled) {
        debug = enabled;
        return this;
    }

    public SophixManager setEnableFullLog() {
        debug = true;
        return this;
    }

    public SophixManager setPatchLoadStatusStub(PatchLoadStatusListener listener) {
        this.listener = listener;
        return this;
    }

    public void initialize() {
        log("initialized for version " + appVersion + "; no local patch");
    }

    public void queryAndLoadNewPatch() {
        log("no new patch for version " + appVersion);
        if (listener != null) {
            listener.onLoad(MODE_QUERY, PatchStatus.CODE_REQ_NOUPDATE, "no new patch", 0);
        }
    }

    private void log(String message) {
        if (debug) {
            Log.d("Sophix", message);
        }
    }
}
