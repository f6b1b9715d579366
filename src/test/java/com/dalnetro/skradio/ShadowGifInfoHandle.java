package com.dalnetro.skradio;

import android.content.res.AssetFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * android-gif-drawable decodes in its native library (libpl_droidsonroids_gif.so), which has no
 * build for this JVM, so GifDrawable cannot be made under Robolectric. With
 * instrumentedPackages = "pl.droidsonroids.gif" (robolectric.properties) this shadow stands in for the library's handle:
 * the native library is not loaded, a GIF opened from the assets is a 1x1 image whose frames are
 * not decoded, and the library's other native calls do nothing. GifDrawable's own Java code runs.
 */
@Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
public class ShadowGifInfoHandle {
    @RealObject private Object real;

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected void __constructor__(AssetFileDescriptor afd) {
        ReflectionHelpers.setField(real, "gifInfoPtr", 1L); // open, not recycled
    }

    @Implementation
    protected int getWidth() {
        return 1;
    }

    @Implementation
    protected int getHeight() {
        return 1;
    }
}
