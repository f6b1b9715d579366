/*
 * Collects app-wide helpers that keep no state of their own: starting activities and fragment
 * transactions, reading connectivity, turning request failures into toasts, checking phone
 * numbers, hex MD5 hashing, saving and packing bitmaps, formatting times and ages, and decoding
 * text files. Most helpers reach Android services through QTZApp.instance, so the application
 * object must exist before they are called. fly uses the Boolean trueLet extension to finish the
 * caller only when asked. The extension functions at the end only forward to the top-level
 * functions of the same name.
 */
package com.dalnetro.skradio.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.media.MediaCodecList
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.google.gson.JsonSyntaxException
import com.dalnetro.skradio.QTZApp
import com.dalnetro.skradio.R
import com.dalnetro.skradio.network.ApiErrorCode
import com.dalnetro.skradio.network.OKYAApiException
import com.tencent.mm.opensdk.modelmsg.SendAuth
import java.io.BufferedInputStream
import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStream
import java.io.UnsupportedEncodingException
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.URLEncoder
import java.net.UnknownHostException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.regex.Pattern
import timber.log.Timber

/**
 * 跳转微信登录;
 */
fun wxLogin() {
    // Returns after a toast when the client app is missing, so no auth request is sent that could
    // not be handled.
    if (!QTZApp.iwxapi.isWXAppInstalled) {
        shortToast(getTextRes(R.string.wx_not_installed))
        return
    }
    val req = SendAuth.Req()
    // The state string is returned with the auth response, so the reply can be matched to this
    // request.
    req.scope = "snsapi_userinfo"
    req.state = "com.dalnetro.skradio"
    QTZApp.iwxapi.sendReq(req)
}

/**
 * Runs the block only when the receiver is true and then returns NotDoElse; a false receiver skips
 * the block and returns DoElse.
 */
inline fun Boolean.trueLet(trueBlock: (Boolean) -> Unit): Else {
    return if (this) {
        trueBlock(this)
        NotDoElse(this)
    } else DoElse(this)
}

/**
 * Mirror of trueLet: the block runs only for false, and a true receiver returns DoElse without
 * running it.
 */
inline fun Boolean.falseLet(falseBlock: (Boolean) -> Unit): Else {
    return if (this) {
        DoElse(this)
    } else {
        falseBlock(this)
        NotDoElse(this)
    }
}

inline fun <reified T : Activity> FragmentActivity.fly(bundle: Bundle? = null, isFinish: Boolean = false) {
    with(Intent(this, T::class.java)) {
        bundle?.let {
            putExtras(it)
        }
        startActivity(this)
    }
    // Finishing happens after startActivity, so the new screen is already launched when this one
    // closes.
    isFinish.trueLet {
        finish()
    }
}

inline fun <reified T : Activity> FragmentActivity.flyBack(bundle: Bundle? = null, requestCode: Int) {
    with(Intent(this, T::class.java)) {
        bundle?.let {
            putExtras(it)
        }
        // The result comes back to this activity's onActivityResult under requestCode.
        startActivityForResult(this, requestCode)
    }
}

inline fun FragmentManager.inTransaction(func: FragmentTransaction.() -> FragmentTransaction) {
    // func must return the transaction it built, because commit is called on that return value.
    beginTransaction().func().commit()
}

/**
 * The value returned by func is ignored here, and the transaction is added to the back stack under
 * tag, so Back reverses the replace.
 */
inline fun FragmentManager.inTransactionAB(func: FragmentTransaction.() -> FragmentTransaction, tag: String) {
    with(beginTransaction()) {
        func()
        addToBackStack(tag)
        commit()
    }
}

fun FragmentActivity.addFragment(fragment: Fragment, frameId: Int) {
    supportFragmentManager.inTransaction { add(frameId, fragment) }
}

fun FragmentActivity.replaceFragment(fragment: Fragment, frameId: Int) {
    supportFragmentManager.inTransaction { replace(frameId, fragment) }
}

fun FragmentActivity.replaceFragmentAB(fragment: Fragment, frameId: Int, tag: String) {
    // tag names both the fragment and the back-stack entry, so the same string can find the
    // fragment and pop to it.
    supportFragmentManager.inTransactionAB({ replace(frameId, fragment, tag) }, tag)
}

fun getActiveNetworkInfo(): NetworkInfo? {
    return (QTZApp.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
}

/**
 * 网络是否可用
 */
fun isConnected(): Boolean {
    // No active network gives null, which counts as not connected.
    val activeNetInfo = getActiveNetworkInfo() ?: return false
    return activeNetInfo.isConnected && activeNetInfo.state == NetworkInfo.State.CONNECTED
}

/**
 * 是否是Wifi连接
 */
fun isWifiConnected(): Boolean {
    val activeNetInfo = getActiveNetworkInfo() ?: return false
    // Judged by the network type alone; a null active network returns false.
    return activeNetInfo.type == ConnectivityManager.TYPE_WIFI
}

/**
 * 打开网络设置
 */
fun openWirelessSettings() {
    // Both branches add FLAG_ACTIVITY_NEW_TASK because the start comes from the application
    // context, not an activity.
    if (android.os.Build.VERSION.SDK_INT > 10) {
        QTZApp.instance.startActivity(
                Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    } else {
        QTZApp.instance.startActivity(
                Intent(android.provider.Settings.ACTION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}

fun processRequestException(e: Throwable) {
    // ConnectException is a subclass of SocketException, so both share one toast; any throwable
    // not listed is ignored without a message.
    when (e) {
        is ConnectException, is SocketException -> shortToast(getTextRes(R.string.network_connected_exception))
        is SocketTimeoutException -> shortToast(getTextRes(R.string.network_socket_time_out))
        is JsonSyntaxException -> shortToast(getTextRes(R.string.network_json_syntax_exception))
        is UnknownHostException -> shortToast(getTextRes(R.string.network_unknown_host))
        is OKYAApiException -> {
            //这里处理一些公共错误
            if (e.mErrorCode == ApiErrorCode.UNAUTHORIZED) {
                // An unauthorized API error opens the logout dialog instead of showing the server
                // message.
                QTZApp.instance.showLogoutDialog()
            } else {
                shortToast(e.errorMessage)
            }
        }
    }
}

fun isMatch(regex: String, input: CharSequence?): Boolean {
    // Null or empty input returns false before the regex runs; Pattern.matches must match the
    // whole input.
    return input != null && input.isNotEmpty() && Pattern.matches(regex, input)
}

/**
 * 是否是手机号码
 */
fun isMobileNumber(input: CharSequence?): Boolean {
    // Accepts 11 digits starting 13, 14, 15, 17 or 18; a number starting 16 fails here but passes
    // isPhone.
    return isMatch("^1(3|4|5|7|8)[0-9]\\d{8}$", input)
}

fun getMD5(content: String): String {
    try {
        val digest = MessageDigest.getInstance("MD5")
        val bytes = digest.digest(content.toByteArray(charset("UTF-8")))
        val sb = StringBuilder(bytes.size * 2)
        for (b in bytes) {
            // Masking with 0xFF turns a negative byte into 0 to 255, e.g. -1 becomes 255, printed
            // "ff".
            val i = b.toInt() and 0xFF
            // Pads values below 16 so every byte gives two digits, e.g. 10 gives "0a", making 32
            // characters for the 16-byte digest.
            if (i < 0x10) sb.append('0')
            sb.append(Integer.toHexString(i))
        }
        return sb.toString()
    } catch (e: NoSuchAlgorithmException) {
        throw RuntimeException("Huh, MD5 should be supported?", e)
    } catch (e: UnsupportedEncodingException) {
        throw RuntimeException("Huh, UTF-8 should be supported?", e)
    }
}

/**
 * 检查手机号码是否可用
 */
fun checkPhone(number: String): Boolean {
    return when {
        // A blank number and an invalid number each show a toast and then reach run, which returns
        // false; only a valid number returns true.
        number.isBlank() -> shortToast("手机号码不能为空！")
        isPhone(number) -> return true
        else -> shortToast("手机号码不合法！")
    }.run { return false }
}

fun isPhone(number: String): Boolean {
    return Pattern.compile("^1([3456789])[0-9]\\d{8}$").matcher(number).matches()
}

fun saveBitmap2file(bitmap: Bitmap, str: String): Boolean {
    val format = Bitmap.CompressFormat.JPEG
    val quality = 100
    var stream: OutputStream? = null
    try {
        stream = FileOutputStream(str)
        // The result is false if compress fails; 100 is the highest JPEG quality.
        val result = bitmap.compress(format, quality, stream)
        stream.close()
        return result
    } catch (e: Exception) {
        e.printStackTrace()
        return false
    }
}

fun getGalleryDir(): String {
    val galleryPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
    try {
        galleryPath.mkdirs()
    } catch (ignored: Exception) {
    }
    // The path is returned whether or not mkdirs created the directory.
    return galleryPath.absolutePath
}

fun encrypt(str: String?): String {
    // Null is hashed as if it were an empty string.
    val s = str ?: ""
    try {
        val algorithm = MessageDigest.getInstance("MD5")
        algorithm.update(s.toByteArray())
        val messageDigest = algorithm.digest()
        val hexString = StringBuffer()
        messageDigest
                .indices
                .map {
                    val num = messageDigest[it].toInt()
                    val res: Int = if (num < 0) {
                        // Adding 256 maps a negative byte into 0 to 255, e.g. -16 becomes 240, hex
                        // "f0".
                        messageDigest[it].toInt() + 256
                    } else {
                        messageDigest[it].toInt()
                    }
                    res
                }
                .map { Integer.toHexString(it) }
                .forEach {
                    // Single-digit hex values get a leading zero, keeping two characters per byte.
                    if (it.length < 2) {
                        hexString.append("0")
                    }
                    hexString.append(it)
                }
        return hexString.toString()
    } catch (e: NoSuchAlgorithmException) {
        return ""
    }
}

/**
 * 将Bitmap转Byte数组
 */
fun bmpToByteArray(bmp: Bitmap, needRecycle: Boolean): ByteArray {
    val output = ByteArrayOutputStream()
    // The bitmap is compressed before any recycle, since a recycled bitmap can no longer be drawn;
    // PNG ignores the quality value.
    bmp.compress(Bitmap.CompressFormat.PNG, 100, output)
    if (needRecycle) {
        bmp.recycle()
    }
    val result = output.toByteArray()
    try {
        output.close()
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return result
}

/**
 * 构造带时间戳的交易标识
 */
fun buildTransaction(type: String?): String {
    // Appends the current millisecond count to type, e.g. "img" gives "img" followed by those
    // digits; null type gives the digits alone.
    return if (type == null) System.currentTimeMillis().toString() else type + System.currentTimeMillis()
}

/**
 * 通知系统更新相册
 */
fun notifyGallery(context: Context, str: String) {
    context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://$str")))
}


/**
 * 时间转换，毫秒转换成mm:ss的时间格式
 */
fun getStrTime(time: Int): String {
    // Example: 125000 ms gives stamp 125, then 2 minutes and 5 seconds, returned as "02:05";
    // 6000000 ms gives "100:00", as minutes are never wrapped into hours.
    var stamp = time / 1000
    var minutes = 0
    if (stamp >= 60) {
        minutes = stamp / 60
        stamp %= 60
    }
    return (if (minutes < 10) "0$minutes:" else "$minutes:") + if (stamp < 10) "0$stamp" else stamp
}

fun getAgeByTime(startTime: Long): String {
    val currentTime = System.currentTimeMillis()
    // Whole days since startTime, e.g. 400 days gives years 1 and mouth 35 / 30 = 1, so "1岁1个月";
    // exactly 365 days gives mouth 0 and just "1岁".
    val ct = (currentTime - startTime) / 1000 / 3600 / 24
    val years = ct / 365
    val mouth = ct % 365 / 30
    return if (mouth == 0L) {
        "$years" + '岁'
    } else {
        "$years" + '岁' + "$mouth" + "个月"
    }
}

/**
 * 打印所有编解码器名称，始终返回false；
 */
fun isH265DecoderSupport(): Boolean {
    val mediaCodecList = MediaCodecList(MediaCodecList.ALL_CODECS)
    for (codecInfo in mediaCodecList.codecInfos) {
        Timber.e("支持的解码类型：" + codecInfo.name)
    }
    return false
}

fun getVersionName(): String {
    var versionName = ""
    try {
        // Returns an empty string when the package lookup fails.
        versionName = QTZApp.instance.packageManager.getPackageInfo(QTZApp.instance.packageName, 0).versionName
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
    }
    return versionName
}

fun getFileNameFromUrl(url: String): String {
    // 通过 ‘#’、‘？’ 和 ‘/’ 判断文件名
    var result = ""
    if (url.isNotEmpty()) {
        var filename = url
        var index = filename.lastIndexOf('#')
        // A '#' or '?' at index 0 is not stripped, because only positions above 0 count.
        if (index > 0) {
            filename = filename.substring(0, index)
        }
        index = filename.lastIndexOf('?')
        if (index > 0) {
            filename = filename.substring(0, index)
        }
        index = filename.lastIndexOf('/')
        if (index >= 0) {
            filename = filename.substring(index + 1)
        }
        // URLEncoder escapes characters outside the allowed set, then parentheses are turned back,
        // e.g. "a(1).mp3" stays "a(1).mp3"; a space becomes '+', which the check below rejects,
        // giving "".
        filename = URLEncoder.encode(filename, "UTF-8")
                .replace("%28", "(")
                .replace("%29", ")")
        if (filename.isNotEmpty() && Pattern.matches("[a-zA-Z_0-9.\\-()%]+", filename)) {
            result = filename
        }
    }
    return result
}

fun convertFileCode(file: File): String {
    var string = ""
    var fis: FileInputStream? = null
    var bis: BufferedInputStream? = null
    try {
        fis = FileInputStream(file)
        bis = BufferedInputStream(fis)
        // mark and reset return the stream to byte 0, so the reader also decodes the leading
        // marker bytes; a file shorter than three bytes leaves the rest zero and falls through to
        // GBK.
        bis.mark(4)
        val first3Bytes = ByteArray(3)
        //找到文档的前三个字节并自动判断文档类型。
        bis.read(first3Bytes)
        bis.reset()
        val reader = when {
            first3Bytes[0] == 0xEF.toByte() && first3Bytes[1] == 0xBB.toByte() && first3Bytes[2] == 0xBF.toByte() -> {
                //utf-8
                BufferedReader(InputStreamReader(bis, "utf-8"))
            }
            first3Bytes[0] == 0xFF.toByte() && first3Bytes[1] == 0xFE.toByte() -> {
                //unicode
                BufferedReader(InputStreamReader(bis, "unicode"))
            }
            first3Bytes[0] == 0xFE.toByte() && first3Bytes[1] == 0xFF.toByte() -> {
                //utf-16be
                BufferedReader(InputStreamReader(bis, "utf-16be"))
            }
            first3Bytes[0] == 0xFF.toByte() && first3Bytes[1] == 0xFF.toByte() -> {
                //utf-16le
                BufferedReader(InputStreamReader(bis, "utf-16le"))
            }
            else -> {
                //GBK
                BufferedReader(InputStreamReader(bis, "GBK"))
            }
        }
        var str = reader.readLine()
        while (str != null) {
            // Each line gets a trailing "\n", so a read error keeps the lines read so far and an
            // empty file returns "".
            string += str + "\n"
            str = reader.readLine()
        }
    } catch (e: Exception) {
        e.printStackTrace()
    } finally {
        try {
            fis?.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        try {
            bis?.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
    return string
}

fun isDestroy(mActivity: Activity?): Boolean {
    // && binds tighter than ||, so isDestroyed is only checked on API 17 and above; a null
    // activity counts as destroyed.
    if (mActivity == null || mActivity.isFinishing || android.os.Build.VERSION.SDK_INT >= 17 && mActivity.isDestroyed) {
        return true
    }
    return false
}

// Extension forms of the functions above, as the callers call them.
@JvmName("processRequestExceptionOfThrowable")
fun Throwable.processRequestException() = processRequestException(this)

/**
 * Each JvmName is needed because an Int extension and a top-level function taking an Int compile
 * to the same static JVM signature.
 */
@JvmName("getStrTimeOfInt")
fun Int.getStrTime(): String = getStrTime(this)

/**
 * Forwards to the top-level getFileNameFromUrl, with the receiver as the url.
 */
@JvmName("getFileNameFromUrlOfString")
fun String.getFileNameFromUrl(): String = getFileNameFromUrl(this)

/**
 * Forwards to the top-level checkPhone, so a blank or invalid receiver also shows a toast.
 */
@JvmName("checkPhoneOfString")
fun String.checkPhone(): Boolean = checkPhone(this)

/**
 * Forwards to the top-level convertFileCode, with the receiver as the file to read.
 */
@JvmName("convertFileCodeOfFile")
fun File.convertFileCode(): String = convertFileCode(this)

/**
 * The receiver is the start time in milliseconds.
 */
@JvmName("getAgeByTimeOfLong")
fun Long.getAgeByTime(): String = getAgeByTime(this)

/**
 * Forwards to the top-level isPhone, with the receiver as the number.
 */
@JvmName("isPhoneOfString")
fun String.isPhone(): Boolean = isPhone(this)
