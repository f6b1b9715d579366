/*
 * Sets the window's status bar colour from a colour resource, doing nothing below Lollipop, where
 * the window has no such setter.
 */
package com.dalnetro.skradio.ext

import android.app.Activity
import android.os.Build
import androidx.core.content.ContextCompat

/** Colours the status bar with a colour resource. */
@JvmName("drawableStatusBarOfActivity")
fun Activity.drawableStatusBar(colorRes: Int) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        window.statusBarColor = ContextCompat.getColor(this, colorRes)
    }
}

/**
 * Has the same JVM signature as the extension would, which is why that one is renamed with
 * JvmName.
 */
fun drawableStatusBar(activity: Activity, colorRes: Int) = activity.drawableStatusBar(colorRes)
