/*
 * Extension helpers for views and activities; dp values become pixels through dp2px, rounded to
 * the nearest pixel.
 */
package com.dalnetro.skradio.utils

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

/**
 * Trims, so text of only spaces gives an empty string.
 */
fun TextView.textStr(): String = text.toString().trim()

fun TextView.checkNotBlank(): Boolean = text.toString().isNotBlank()

/** Sets the view's width and height in dp. */
fun View.setViewSize(widthDp: Float, heightDp: Float) {
    // The view must already have layout params; with null ones the width assignment fails.
    layoutParams = layoutParams.apply {
        width = dp2px(widthDp)
        height = dp2px(heightDp)
    }
}

/** Dims the activity window behind a popup, or lights it again. */
fun setWindowAlpha(activity: Activity, isLight: Boolean) {
    val params = activity.window.attributes
    params.alpha = if (isLight) 1.0f else 0.5f
    // Assigning the attributes back is what makes the window apply the new alpha.
    activity.window.attributes = params
}

fun Activity.showKeyboard() {
    val view = currentFocus ?: window.decorView
    (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        .showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
}

fun getMTf(): Typeface = mTf
