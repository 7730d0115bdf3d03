// Stand-in for the Sophix hot-fix SDK's patch status callback (no Maven registry serves the SDK).
package com.taobao.sophix.listener;

public interface PatchLoadStatusListener {
    /** code is one of the com.taobao.sophix.PatchStatus codes. */
    void onLoad(int mode, int code, String info, int handlePatchVersion);
}
