// Stand-in for RxDownload4 (not served by Maven Central): disposing a subscription that may be
// null or already disposed.
package zlc.season.rxdownload4.utils

import io.reactivex.disposables.Disposable

fun safeDispose(disposable: Disposable?) {
    if (disposable != null && !disposable.isDisposed) disposable.dispose()
}
