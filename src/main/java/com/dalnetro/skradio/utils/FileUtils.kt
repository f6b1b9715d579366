package com.dalnetro.skradio.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.dalnetro.skradio.QTZApp
import java.io.File
import java.io.FileOutputStream
import java.math.BigDecimal

/** The app's external files folders: downloaded music, lyrics and lesson videos. */
fun getExternalAppMusicPath(): String = externalDir("Music")

fun getExternalLrcPath(): String = externalDir("Lrc")

fun getExternalVideoPath(): String = externalDir("Video")

private fun externalDir(type: String): String {
    val dir = QTZApp.instance.getExternalFilesDir(type) ?: File(QTZApp.instance.filesDir, type)
    dir.mkdirs()
    return dir.absolutePath
}

fun String.isFileExists(): Boolean = File(this).exists()

fun deleteFilebyPath(path: String): Boolean = File(path).delete()

/** Deletes everything inside the folder; the folder itself stays. */
fun deleteDir(path: String) {
    File(path).listFiles()?.forEach { it.deleteRecursively() }
}

fun getFolderSize(file: File?): Long {
    if (file == null || !file.exists()) return 0
    if (file.isFile) return file.length()
    return file.listFiles()?.sumOf { getFolderSize(it) } ?: 0
}

/** Bytes as text: B, KB, MB, GB with two decimals. */
fun getFormatSize(size: Long): String {
    val units = arrayOf("B", "KB", "MB", "GB")
    var value = size.toDouble()
    var unit = 0
    while (value >= 1024 && unit < units.size - 1) {
        value /= 1024
        unit++
    }
    if (unit == 0) return "${size}B"
    return BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[unit]
}

/**
 * Writes a JPEG copy of the image, scaled down to at most 1080 px on its longer side, into the
 * cache folder and returns its path.
 */
fun String.compressImage(): String {
    val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    BitmapFactory.decodeFile(this, bounds)
    var sample = 1
    while (maxOf(bounds.outWidth, bounds.outHeight) / sample > 1080) sample *= 2
    val bitmap = BitmapFactory.decodeFile(this, BitmapFactory.Options().apply { inSampleSize = sample })
        ?: return this
    val out = File(QTZApp.instance.cacheDir, "compress_${System.currentTimeMillis()}.jpg")
    FileOutputStream(out).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 80, it) }
    return out.absolutePath
}
