// Stand-in for Matisse's CaptureStrategy (no Maven registry serves Matisse).
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {
    public final boolean isPublic;
    /** Authority of the app's FileProvider that a captured photo would be shared through. */
    public final String authority;

    public CaptureStrategy(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}
