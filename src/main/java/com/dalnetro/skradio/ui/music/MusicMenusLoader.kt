/*
 * Posts a JSON request for the fragment's category menus and delivers the parsed
 * CategoryMenuResult on the main thread. Subscription, completion, success and error are each
 * handed to a separate handler built from the fragment.
 */
package com.dalnetro.skradio.ui.music

import com.dalnetro.skradio.entity.CategoryMenuParams
import com.dalnetro.skradio.entity.CategoryMenuResult
import com.rxjava.rxlife.lifeOnMain
import io.reactivex.android.schedulers.AndroidSchedulers
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.utils.GsonUtil

class MusicMenusLoader(private val fragment: MusicListFragment) : (Boolean) -> Unit {

    override fun invoke(refresh: Boolean) {
        RxHttp.postJson("/client/tpiMusicMenu/musicMenus")
            .addHeader("Authorization", fragment.accessToken!!)
            .addAll(GsonUtil.toJson(CategoryMenuParams(fragment.categoryId, 1, 100)))
            .asResponse(CategoryMenuResult::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { MusicMenusSubscribe(fragment) }
            .doFinally { MusicMenusFinally(fragment) }
            .lifeOnMain(fragment)
            .subscribe(
                { MusicMenusSuccess(fragment, it) },
                { MusicMenusError(fragment, it) }
            )
    }
}
