/*
 * Configures Glide through one MyAppGlideModule, made in the constructor and kept for the object's
 * life. The options, component registration and manifest-parsing switch each pass straight to that
 * module. The factory at the end is the one place where the class of each RequestManager that
 * Glide builds is chosen.
 */
package com.bumptech.glide;

import android.content.Context;

import app.image.ImageRequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.ks.notes.glide.MyAppGlideModule;

import java.util.Collections;
import java.util.Set;

/**
 * Written by hand as Glide's annotation processor would generate it for MyAppGlideModule: Glide
 * finds this class by name, applies the module, and builds every RequestManager as an
 * ImageRequestManager, which ImageLoaders.with casts to.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final MyAppGlideModule appGlideModule;

    public GeneratedAppGlideModuleImpl(Context context) {
        appGlideModule = new MyAppGlideModule();
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    /**
     * An empty set excludes no library module; a module class listed here would be skipped by
     * Glide.
     */
    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }

    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // Each call returns a new factory that holds no state; each build passes Glide's
        // lifecycle, tree node and context straight through.
        return new RequestManagerRetriever.RequestManagerFactory() {
            @Override
            public RequestManager build(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode,
                                        Context context) {
                return new ImageRequestManager(glide, lifecycle, treeNode, context);
            }
        };
    }
}
