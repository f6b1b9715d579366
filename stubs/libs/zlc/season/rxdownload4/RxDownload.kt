// Stand-in for RxDownload4 (not served by Maven Central): downloads a Task's url with OkHttp into
// savePath/saveName (through a ".download" file, renamed when complete), emitting Progress as the
// body arrives; disposing cancels the download. url.file() is where that url was downloaded to
// (remembered in a small properties file in the temporary directory, so it outlives the process).
package zlc.season.rxdownload4

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.IOException
import java.util.Properties
import okhttp3.OkHttpClient
import okhttp3.Request
import zlc.season.rxdownload4.task.Task

private val client by lazy { OkHttpClient() }

/** Where each url was last downloaded to: url = path lines in the temporary directory. */
private object DownloadedFiles {
    private val store = File(System.getProperty("java.io.tmpdir"), "rxdownload4-files.properties")
    private val paths: Properties by lazy {
        Properties().apply { if (store.isFile) store.inputStream().use { load(it) } }
    }

    @Synchronized
    fun put(url: String, file: File) {
        if (paths.getProperty(url) == file.path) return
        paths.setProperty(url, file.path)
        try {
            store.outputStream().use { paths.store(it, null) }
        } catch (e: IOException) {
            // the mapping still holds for this process
        }
    }

    @Synchronized
    fun get(url: String): File? = paths.getProperty(url)?.let { File(it) }
}

/**
 * Downloads the task when subscribed (on Schedulers.io()). Progress is emitted at the start, for
 * each whole per cent received, and at the end; then onComplete once the file is in place.
 */
fun Task.download(): Flowable<Progress> {
    val task = this
    return Flowable.create<Progress>({ emitter ->
        try {
            val target = File(task.savePath, task.saveName)
            DownloadedFiles.put(task.url, target)
            val call = client.newCall(Request.Builder().url(task.url).build())
            emitter.setCancellable { call.cancel() }
            call.execute().use { response ->
                if (!response.isSuccessful) throw IOException("HTTP ${response.code()} ${response.message()} for ${task.url}")
                val body = response.body() ?: throw IOException("no body from ${task.url}")
                val total = body.contentLength()
                target.parentFile?.mkdirs()
                val partial = File(target.path + ".download")
                var received = 0L
                var lastPercent = -1
                emitter.onNext(Progress(0, total))
                body.byteStream().use { input ->
                    partial.outputStream().use { output ->
                        val buffer = ByteArray(8192)
                        while (true) {
                            val n = input.read(buffer)
                            if (n < 0) break
                            output.write(buffer, 0, n)
                            received += n
                            val percent = if (total > 0) (received * 100 / total).toInt() else -1
                            if (percent != lastPercent) {
                                lastPercent = percent
                                emitter.onNext(Progress(received, total))
                            }
                        }
                    }
                }
                if (target.exists() && !target.delete()) throw IOException("cannot replace $target")
                if (!partial.renameTo(target)) throw IOException("cannot move $partial to $target")
                emitter.onNext(Progress(received, if (total > 0) total else received))
                emitter.onComplete()
            }
        } catch (e: Throwable) {
            emitter.tryOnError(e)
        }
    }, BackpressureStrategy.LATEST).subscribeOn(Schedulers.io())
}

/**
 * The file this url was (last) downloaded to by Task.download(); for a url never downloaded, the
 * file named after its last path segment in the temporary directory, which will not exist.
 */
fun String.file(): File =
    DownloadedFiles.get(this) ?: File(System.getProperty("java.io.tmpdir"), substringBefore('?').substringAfterLast('/'))
