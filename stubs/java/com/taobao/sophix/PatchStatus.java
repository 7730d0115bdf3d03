// Stand-in for the Sophix hot-fix SDK's PatchStatus codes (no Maven registry serves the SDK).
// The values are the SDK's published status codes.
package com.taobao.sophix;

public final class PatchStatus {
    /** Load stage: the patch was loaded. */
    public static final int CODE_LOAD_SUCCESS = 1;
    /** Query stage: no new patch is published. */
    public static final int CODE_REQ_NOUPDATE = 6;
    /** Preload stage: the new patch takes effect after a restart. */
    public static final int CODE_LOAD_RELAUNCH = 12;

    private PatchStatus() {
    }
}
