/*
 * Helpers that reach resources, display metrics, assets and toasts through QTZApp.instance, so
 * callers need no Context; several also come as extension functions.
 */
package com.dalnetro.skradio.utils

import android.content.res.AssetManager
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.dalnetro.skradio.QTZApp

/** Resources, sizes and toasts through the application context. */

fun shortToast(msg: String) {
    Toast.makeText(QTZApp.instance, msg, Toast.LENGTH_SHORT).show()
}

/**
 * The plain and extension forms compile to the same static signature, so the JVM name keeps them
 * apart.
 */
@JvmName("shortToastOfString")
fun String.shortToast() = shortToast(this)

fun getTextRes(id: Int): String = QTZApp.instance.getString(id)

@JvmName("getTextResOfInt")
fun Int.getTextRes(): String = getTextRes(this)

fun getColorRes(id: Int): Int = ContextCompat.getColor(QTZApp.instance, id)

@JvmName("getColorResOfInt")
fun Int.getColorRes(): Int = getColorRes(this)

/**
 * The !! turns a null from ContextCompat into a NullPointerException instead of a nullable result.
 */
fun getDrawableRes(id: Int): Drawable = ContextCompat.getDrawable(QTZApp.instance, id)!!

@JvmName("getDrawableResOfInt")
fun Int.getDrawableRes(): Drawable = getDrawableRes(this)

fun getDimensionPixelSizeRes(id: Int): Int = QTZApp.instance.resources.getDimensionPixelSize(id)

/**
 * Adding 0.5 before truncating rounds: 10 dp at density 2.75 is 27.5 px, giving 28.
 */
fun dp2px(dp: Float): Int =
    (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, QTZApp.instance.resources.displayMetrics) + 0.5f).toInt()

@JvmName("dp2pxOfFloat")
fun Float.dp2px(): Int = dp2px(this)

fun sp2px(sp: Float): Int =
    (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, QTZApp.instance.resources.displayMetrics) + 0.5f).toInt()

@JvmName("sp2pxOfFloat")
fun Float.sp2px(): Int = sp2px(this)

/**
 * Read from the display metrics on every access, not cached.
 */
val screenWidth: Int
    get() = QTZApp.instance.resources.displayMetrics.widthPixels

val screenHeight: Int
    get() = QTZApp.instance.resources.displayMetrics.heightPixels

val assets: AssetManager
    get() = QTZApp.instance.assets

/** The app's text font, loaded once from assets. */
val mTf: Typeface by lazy { Typeface.createFromAsset(assets, "fonts/FZY4JW.TTF") }

/**
 * Calls getVersionName on every read.
 */
val versionName: String
    get() = getVersionName()
