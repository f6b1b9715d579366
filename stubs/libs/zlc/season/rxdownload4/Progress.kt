// Stand-in for RxDownload4 (not served by Maven Central): how much of a download has arrived.
package zlc.season.rxdownload4

class Progress internal constructor(
    private val downloadSize: Long,
    private val totalSize: Long
) {
    /** Per cent (0.0 to 100.0) of the body received; 0.0 while the total size is unknown. */
    fun percent(): Double =
        if (totalSize <= 0) 0.0 else downloadSize * 100.0 / totalSize
}
