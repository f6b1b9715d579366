/*
 * Hosts the music search screen: a text field whose focus shows the search history fragment and
 * whose search action runs search(), which moves the word to the front of the history stored in
 * Hawk, posts the query and swaps in a result fragment. Both fragments share the fly_content
 * container, so whichever was replaced last is shown. equip() must run before any listener from
 * init() fires, because those listeners use imm. The public helpers let the hosted fragments open
 * the delete dialog, the purchase popup, the loading dialog and the player.
 */
package com.dalnetro.skradio.ui.search

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import com.orhanobut.hawk.Hawk
import com.dalnetro.skradio.R
import com.dalnetro.skradio.base.BaseActivity
import com.dalnetro.skradio.entity.SearchMusic
import com.dalnetro.skradio.entity.SearchParams
import com.dalnetro.skradio.entity.SearchResult
import com.dalnetro.skradio.entity.UserSearchWord
import com.dalnetro.skradio.ext.drawableStatusBar
import com.dalnetro.skradio.media.Media
import com.dalnetro.skradio.media.MediaListData
import com.dalnetro.skradio.media.MediaPlayerActivity
import com.dalnetro.skradio.utils.DoElse
import com.dalnetro.skradio.utils.Else
import com.dalnetro.skradio.utils.NotDoElse
import com.dalnetro.skradio.utils.getColorRes
import com.dalnetro.skradio.utils.mTf
import com.dalnetro.skradio.utils.processRequestException
import com.dalnetro.skradio.utils.replaceFragment
import com.dalnetro.skradio.utils.showKeyboard
import com.dalnetro.skradio.utils.shortToast
import com.dalnetro.skradio.utils.textStr
import com.dalnetro.skradio.widget.PurchaseMusicPopView
import com.dalnetro.skradio.widget.dialog.DoubleChoiceDialog
import com.rxjava.rxlife.lifeOnMain
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.activity_search.*
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.utils.GsonUtil

class SearchActivity : BaseActivity() {

    private var mDeleteDialog: DoubleChoiceDialog? = null
    private var purchaseMusicPopView: PurchaseMusicPopView? = null
    /**
     * Assigned in equip(); any use before that throws, since the property is lateinit.
     */
    private lateinit var imm: InputMethodManager

    override fun equip() {
        imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        purchaseMusicPopView = PurchaseMusicPopView(this)
    }

    override fun init() {
        drawableStatusBar(R.color.white)
        ev_search.typeface = mTf
        // The listener returns true for every action, so the field consumes even actions other
        // than the three handled here.
        ev_search.setOnEditorActionListener { v, actionId, event ->
            when (actionId) {
                EditorInfo.IME_ACTION_SEARCH, EditorInfo.IME_ACTION_SEND, EditorInfo.IME_ACTION_NEXT -> {
                    search(ev_search.textStr())
                }
            }
            true
        }
        tv_cancel.setOnClickListener {
            imm.hideSoftInputFromWindow(ev_search.windowToken, 0)
            onBackPressed()
        }
        tv_clear.setOnClickListener {
            ev_search.setText("")
        }
        ev_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) = Unit
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Whitespace-only text counts as blank, so "  " keeps the clear button hidden.
                tv_clear.visibility = if (s.toString().isBlank()) View.INVISIBLE else View.VISIBLE
            }
        })
        // onResume() requests focus again, so each time the field regains focus the history
        // fragment replaces whatever result is shown.
        ev_search.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                imm.showSoftInput(ev_search, InputMethodManager.SHOW_FORCED)
                replaceFragment(SearchHistoryFragment.newInstance(), R.id.fly_content)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        ev_search.requestFocus()
        showKeyboard()
    }

    override fun inflateLayoutId(): Int = R.layout.activity_search


    /**
     * A null or blank word only shows a toast; otherwise the block passed to elseLet runs the
     * whole search, with the branch chosen by which Else subclass wraps isBlankWord.
     */
    fun search(word: String?) {
        val isBlankWord = word.isNullOrBlank()
        val wordElse: Else = if (isBlankWord) {
            shortToast("搜索内容不能为空")
            NotDoElse(isBlankWord)
        } else {
            DoElse(isBlankWord)
        }
        wordElse.elseLet {
            ev_search.setText(word!!)
            // Dropping focus here matters, because the focus listener would otherwise swap the
            // history fragment back over the result.
            ev_search.clearFocus()
            imm.hideSoftInputFromWindow(ev_search.windowToken, 0)
            //每次搜索，都要保存到用户的历史搜索里
            val searchWords = Hawk.get<ArrayList<UserSearchWord>>("search_words")
            // A missing key and a stored empty list are treated alike, and both are replaced by a
            // new one-word list.
            val isEmptyHistory = searchWords.isNullOrEmpty()
            val historyElse: Else = if (isEmptyHistory) {
                Hawk.put("search_words", arrayListOf(UserSearchWord(word!!)))
                NotDoElse(isEmptyHistory)
            } else {
                DoElse(isEmptyHistory)
            }
            historyElse.elseLet {
                //如果存在，从列表中移除
                val mutableIterator = searchWords!!.iterator()
                while (mutableIterator.hasNext()) {
                    if (mutableIterator.next().word == word) mutableIterator.remove()
                }
                //重新添加到开头
                searchWords.add(0, UserSearchWord(word!!))
                Hawk.put("search_words", searchWords)
            }
            //请求搜索接口
            RxHttp.postJson("/client/tpiSearch/search")
                .addAll(GsonUtil.toJson(SearchParams(word!!, 1, 10, 0)))
                .asResponse(SearchResult::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                // The loading dialog opens on subscribe and doFinally closes it after success,
                // error or disposal, so it cannot stay open.
                showDialogFragment(false)
            }.doFinally {
                dismissDialogFragment()
            }.lifeOnMain(this).subscribe({
                // Both the response and the word go to the result fragment, which therefore
                // receives the query that produced the data.
                replaceFragment(SearchResultFragment.newInstance(it, word), R.id.fly_content)
            }, {
                it.processRequestException()
            })
        }
    }


    fun showDeleteDialog() {
        // The dialog is built once and reused, so its listeners are set only on the first call.
        if (mDeleteDialog == null) {
            mDeleteDialog = DoubleChoiceDialog.Builder(this)
                .setTitle("确认要删除搜索历史吗？")
                .setContentVisible(View.GONE)
                .setCancelText("取消")
                .setCancelOnClickListener { mDeleteDialog?.dismiss() }
                .setConfirmText("删除")
                .setConfirmTextColor(getColorRes(R.color.blue_1))
                .setConfirmOnClickListener {
                    mDeleteDialog?.dismiss()
                    // Removing the key leaves the next search() on its empty-history path, and
                    // reloading the history fragment shows the cleared list.
                    Hawk.delete("search_words")
                    replaceFragment(SearchHistoryFragment.newInstance(), R.id.fly_content)
                }.create()
        }
        mDeleteDialog!!.show()
    }

    fun showLoading() {
        showDialogFragment(true)
    }

    fun dismissLoading() {
        dismissDialogFragment()
    }

    fun showPurchasePop() {
        if (purchaseMusicPopView != null) {
            purchaseMusicPopView = PurchaseMusicPopView(this)
        }
        purchaseMusicPopView?.show(window.decorView)
    }

    fun playMusic(data: SearchMusic) {
        val list = arrayListOf(
            Media(
                data.musicId,
                data.musicUrl,
                data.title,
                data.menuTitle,
                data.experienceState,
                data.musicWordUrl
            )
        )
        // The search result becomes a one-item play queue and its only entry is the current media,
        // set before the player is started.
        MediaListData.getInstance().list = list
        MediaListData.getInstance().curMedia = list[0]

        val intent = Intent(packageName)
        intent.action = "com.mediademo.MEDIA_STATE_PLAY"
        sendBroadcast(intent)
        startActivity(Intent(this, MediaPlayerActivity::class.java))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissing here keeps a dialog that is still showing from outliving the activity's
        // window.
        mDeleteDialog?.dismiss()
    }
}
