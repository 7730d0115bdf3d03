/*
 * Registers the app-wide Glide module so that Glide's annotation processor generates the app's
 * Glide API.
 */
package com.ks.notes.glide

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

@GlideModule
class MyAppGlideModule : AppGlideModule()
