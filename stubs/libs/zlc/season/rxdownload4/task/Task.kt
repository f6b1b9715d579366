// Stand-in for RxDownload4 (not served by Maven Central): what to download (url) and where to
// (savePath/saveName); Task.download() does the work.
package zlc.season.rxdownload4.task

class Task(
    val url: String,
    val saveName: String,
    val savePath: String
)
