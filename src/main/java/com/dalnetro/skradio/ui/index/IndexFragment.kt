/*
 * Drives the home index screen: a top bar whose avatar, nickname, age and login hint depend on
 * whether Hawk holds an "AccessToken" and a "User_Info" record, and a pull-to-refresh list filled
 * from a POST to "/client/tpiIndex/first". initView wires the views, the click listener, the
 * scroll gate for pull-to-refresh and the QtzLoadingController. initData then creates the
 * IndexAdapter and calls refreshTopBar and queryIndex. Each request moves the loading controller
 * through switchStatus: loading on subscribe, content on success, and disconnected or error on
 * failure. The refresh spinner is cleared when the stream ends, and login state is read again from
 * Hawk on every call rather than kept in the fragment.
 */
package com.dalnetro.skradio.ui.index

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.orhanobut.hawk.Hawk
import com.dalnetro.skradio.R
import com.dalnetro.skradio.Status
import com.dalnetro.skradio.base.BaseFragment
import com.dalnetro.skradio.data.IndexDataResult
import com.dalnetro.skradio.entity.UserInfo
import com.dalnetro.skradio.network.OKYAApiException
import com.dalnetro.skradio.ui.login.MsgLoginActivity
import com.dalnetro.skradio.ui.mime.MyProfileActivity
import com.dalnetro.skradio.ui.search.SearchActivity
import com.dalnetro.skradio.utils.DoElse
import com.dalnetro.skradio.utils.Else
import com.dalnetro.skradio.utils.NotDoElse
import com.dalnetro.skradio.utils.getAgeByTime
import com.dalnetro.skradio.utils.processRequestException
import com.dalnetro.skradio.utils.getTextRes
import com.dalnetro.skradio.utils.mTf
import com.dalnetro.skradio.widget.loading.ILoadingController
import com.dalnetro.skradio.widget.loading.QtzLoadingController
import com.rxjava.rxlife.lifeOnMain

import io.reactivex.android.schedulers.AndroidSchedulers

import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import rxhttp.wrapper.param.RxHttp

class IndexFragment : BaseFragment() {

    /**
     * Assigned in initData before the first queryIndex; each successful response hands its data to
     * it through refresh(data = ...).
     */
    private lateinit var mAdapter : IndexAdapter
    /**
     * Assigned at the end of initView and used by every switchStatus call. switchStatus, and so
     * queryIndex whose doOnSubscribe calls it, must not run before initView, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var qtzLoadingController: QtzLoadingController

    override fun inflateLayoutView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fg_index, container, false)!!

    /**
     * Relies on initView having already set the layout manager and built the loading controller.
     * The adapter must be attached before queryIndex runs so a response has somewhere to go.
     */
    override fun initData(view: View) {
        mAdapter = IndexAdapter(activity as Context)
        // requireView() throws IllegalStateException if the fragment has no view yet; here it
        // returns the same layout passed in as view.
        requireView().findViewById<RecyclerView>(R.id.rv_content)
            .adapter = mAdapter
        refreshTopBar()
        queryIndex()
    }

    /**
     * Sets the shared typeface, routes the five clickable views to mClickListener, configures the
     * list and builds the loading controller around it.
     */
    override fun initView(view: View) {
        view.findViewById<AppCompatTextView>(R.id.tv_nickname).typeface = mTf
        view.findViewById<AppCompatTextView>(R.id.tv_age).typeface = mTf
        view.findViewById<AppCompatTextView>(R.id.tv_please_login_hint).typeface = mTf
        view.findViewById<AppCompatImageView>(R.id.iv_avatar)
            .setOnClickListener(mClickListener)
        view.findViewById<AppCompatTextView>(R.id.tv_nickname)
            .setOnClickListener(mClickListener)
        view.findViewById<AppCompatTextView>(R.id.tv_age).setOnClickListener(
            mClickListener
        )
        view.findViewById<AppCompatTextView>(R.id.tv_please_login_hint).setOnClickListener(
            mClickListener
        )
        view.findViewById<AppCompatTextView>(R.id.tv_search_bg)
            .setOnClickListener(mClickListener)
        // setHasFixedSize tells RecyclerView that adapter changes do not alter its own size, and
        // turning off nested scrolling stops it passing scroll deltas to a scrolling parent.
        view.findViewById<RecyclerView>(R.id.rv_content)
            .setHasFixedSize(true)
        view.findViewById<RecyclerView>(R.id.rv_content)
            .isNestedScrollingEnabled = false
        view.findViewById<RecyclerView>(R.id.rv_content).let {
            it.layoutManager = LinearLayoutManager(activity as Context)
            // Pull-to-refresh is only enabled while the list is scrolled to the top
            it.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // With no rows attached the offset counts as 0, so refresh stays enabled.
                    // After scrolling 40 px the first attached child's top is -40, so refresh is
                    // disabled until that top is back at 0 or above.
                    val topRowVerticalPosition =
                        if (recyclerView.childCount == 0) 0 else recyclerView.getChildAt(0).top
                    view.findViewById<SwipeRefreshLayout>(R.id.srl_refresh).isEnabled =
                        topRowVerticalPosition >= 0
                }
            })
        }
        // A pull re-runs queryIndex, which turns the spinner on in doOnSubscribe and off in
        // doFinally.
        view.findViewById<SwipeRefreshLayout>(R.id.srl_refresh)
            .setOnRefreshListener(object: SwipeRefreshLayout.OnRefreshListener{
                override fun onRefresh() {
                    queryIndex()
                }
            })

        // Builds the state controller around the list with index-specific empty texts; both the
        // error and the disconnected retry actions re-run queryIndex.
        qtzLoadingController = QtzLoadingController.Builder(activity as Context, view.findViewById<RecyclerView>(R.id.rv_content))
            .setEmptyMessageTitle_2(getTextRes(R.string.status_empty_title_index))
            .setEmptyMessageContent_2(getTextRes(R.string.status_empty_content_index))
            .setErrorRetryClickListener(object : ILoadingController.OnClickListener{
                override fun onClick() {
                    queryIndex()
                }
            })
            .setDisconnectedRetryClickListener(object : ILoadingController.OnClickListener{
                override fun onClick() {
                    queryIndex()
                }
            })
            .build()
    }

    /**
     * Redraws the top bar from Hawk. With no AccessToken it shows the no-login avatar and only the
     * login hint. The flag then picks a NotDoElse or a DoElse, and the block given to elseLet
     * draws the logged-in state and calls queryIndex.
     */
    fun refreshTopBar(){
        val notLogin = Hawk.get<String>("AccessToken") == null
        val loginElse: Else = if (notLogin) {
            // view?.let skips the drawing when the fragment has no view, as after onDestroyView.
            view?.let {
                Glide.with(it)
                    .load(R.drawable.ic_avator_nologin)
                    .into(it.findViewById<AppCompatImageView>(R.id.iv_avatar))
                it.findViewById<AppCompatTextView>(R.id.tv_nickname).visibility = View.GONE
                it.findViewById<AppCompatTextView>(R.id.tv_age).visibility = View.GONE
                it.findViewById<AppCompatTextView>(R.id.tv_please_login_hint).visibility = View.VISIBLE
            }
            NotDoElse(notLogin)
        } else {
            DoElse(notLogin)
        }
        loginElse.elseLet {
            view?.let { v ->
                val currentLoginUserInfo = Hawk.get<UserInfo>("User_Info")
                // The photo is circle-cropped; if the load fails Glide shows ic_avator_default in
                // its place.
                Glide.with(v)
                    .load(currentLoginUserInfo?.profilePhoto)
                    .apply(RequestOptions.bitmapTransform(CircleCrop()))
                    .error(R.drawable.ic_avator_default)
                    .into(requireView().findViewById<AppCompatImageView>(R.id.iv_avatar))
                val hasUserInfo = currentLoginUserInfo != null
                // Only the first entry of childModels is shown, so a stored UserInfo needs at
                // least one child model or the index access throws. Without UserInfo the name, age
                // and hint views keep whatever visibility they already had.
                if (hasUserInfo) {
                    v.findViewById<AppCompatTextView>(R.id.tv_nickname).visibility = View.VISIBLE
                    v.findViewById<AppCompatTextView>(R.id.tv_age).visibility = View.VISIBLE
                    v.findViewById<AppCompatTextView>(R.id.tv_please_login_hint).visibility =
                        View.GONE
                    v.findViewById<AppCompatTextView>(R.id.tv_nickname)
                        .text = currentLoginUserInfo!!.childModels[0].name
                    v.findViewById<AppCompatTextView>(R.id.tv_age).text =
                        getAgeByTime(
                            currentLoginUserInfo.childModels[0].birthday
                        )
                    NotDoElse(hasUserInfo)
                } else {
                    DoElse(hasUserInfo)
                }
            }
            queryIndex()
        }
    }

    /**
     * Posts an empty JSON body to the index endpoint and feeds the parsed IndexDataResult to the
     * adapter. When an AccessToken exists it is sent as the Authorization header; the elseLet
     * block sends the same request without it. Both chains share identical loading, finish and
     * error handling, so a change to one must be mirrored in the other.
     */
    private fun queryIndex(){
        val accessToken = Hawk.get<String>("AccessToken")
        val isLogin = accessToken != null
        val loginElse: Else = if (isLogin) {
            RxHttp.postEmptyJson("/client/tpiIndex/first")
                .addHeader("Authorization", accessToken)
                .asResponse(IndexDataResult::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    // requireView throws if the subscription starts with no view. doFinally below
                    // uses view?. instead, so a stream that ends after the view is gone does not
                    // throw.
                    requireView().findViewById<SwipeRefreshLayout>(R.id.srl_refresh).isRefreshing = true
                    switchStatus(Status.STATUS_LOADING)
                }
                .doFinally {
                    view?.findViewById<SwipeRefreshLayout>(R.id.srl_refresh)?.isRefreshing = false
                }
                .lifeOnMain(this)
                .subscribe({
                    // A successful response switches to CONTENT whatever the result holds.
                    mAdapter.refresh(data = it)
                    switchStatus(Status.CONTENT)
                },{
                    // Runs before the view state is switched, for every error type.
                    it.processRequestException()
                    // Network exception types show the disconnected view; any other error shows
                    // the failure view.
                    when(it){
                        is ConnectException -> {
                            switchStatus(Status.STATUS_DISCONNECT)
                        }
                        is SocketException -> {
                            switchStatus(Status.STATUS_DISCONNECT)
                        }
                        is SocketTimeoutException -> {
                            switchStatus(Status.STATUS_DISCONNECT)
                        }
                        is UnknownHostException -> {
                            switchStatus(Status.STATUS_DISCONNECT)
                        }
                        is OKYAApiException -> {
                            switchStatus(Status.STATUS_FAILURE)
                        }
                        else -> {
                            switchStatus(Status.STATUS_FAILURE)
                        }
                    }
                })
            NotDoElse(isLogin)
        } else {
            DoElse(isLogin)
        }
        loginElse.elseLet {
            // Same request as the logged-in chain but with no Authorization header.
            RxHttp.postEmptyJson("/client/tpiIndex/first")
                .asResponse(IndexDataResult::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    requireView().findViewById<SwipeRefreshLayout>(R.id.srl_refresh).isRefreshing = true
                    switchStatus(Status.STATUS_LOADING)
                }
                .doFinally {
                    view?.findViewById<SwipeRefreshLayout>(R.id.srl_refresh)?.isRefreshing = false
                }
                .lifeOnMain(this)
                .subscribe({
                    mAdapter.refresh(data = it)
                    switchStatus(Status.CONTENT)
                },{
                    it.processRequestException()
                    when(it){
                        is ConnectException -> {
                            switchStatus(Status.STATUS_DISCONNECT)
                        }
                        is SocketException -> {
                            switchStatus(Status.STATUS_DISCONNECT)
                        }
                        is SocketTimeoutException -> {
                            switchStatus(Status.STATUS_DISCONNECT)
                        }
                        is UnknownHostException -> {
                            switchStatus(Status.STATUS_DISCONNECT)
                        }
                        is OKYAApiException -> {
                            switchStatus(Status.STATUS_FAILURE)
                        }
                        else -> {
                            switchStatus(Status.STATUS_FAILURE)
                        }
                    }
                })
        }
    }

    /**
     * Each Status handled here maps to one QtzLoadingController call.
     */
    fun switchStatus(status: Status){
        when(status){
            Status.STATUS_LOADING -> {
                qtzLoadingController.showLoading()
            }
            Status.STATUS_UNLOGIN -> {
                qtzLoadingController.showUnLogin()
            }
            Status.STATUS_DISCONNECT -> {
                qtzLoadingController.showDisconnected()
            }
            Status.STATUS_FAILURE -> {
                qtzLoadingController.showError()
            }
            Status.STATUS_EMPTY -> {
                qtzLoadingController.showEmpty()
            }
            Status.CONTENT -> {
                qtzLoadingController.showContent()
            }
        }
    }

    /**
     * A property initialiser, so the listener already exists when initView attaches it. Each click
     * compares the clicked view with == against views looked up again through requireView(). When
     * logged in, the avatar, nickname or age opens MyProfileActivity. The elseLet block opens
     * MsgLoginActivity for the avatar or the login hint.
     */
    private val mClickListener = View.OnClickListener { v ->
        val isLogin = Hawk.get<String>("AccessToken") != null
        val loginElse: Else = if (isLogin) {
            if(v == requireView().findViewById<AppCompatImageView>(R.id.iv_avatar) ||
                v == requireView().findViewById<AppCompatTextView>(R.id.tv_nickname) ||
                v == requireView().findViewById<AppCompatTextView>(R.id.tv_age)
            ){
                // activity?.let skips navigation when the fragment is not attached to an activity.
                activity?.let { ay -> ay.startActivity(Intent(ay, MyProfileActivity::class.java)); DoElse(false) }
            }
            NotDoElse(isLogin)
        } else {
            DoElse(isLogin)
        }
        loginElse.elseLet {
            if(v == requireView().findViewById<AppCompatImageView>(R.id.iv_avatar) ||
                v == requireView().findViewById<AppCompatTextView>(R.id.tv_please_login_hint)
            ){
                activity?.let { ay -> ay.startActivity(Intent(ay,
                    MsgLoginActivity::class.java)); DoElse(false) }
            }
        }
        // Checked outside the login branches, so the search bar opens SearchActivity whatever the
        // login state.
        val isSearch = v == requireView().findViewById<AppCompatTextView>(R.id.tv_search_bg)
        if (isSearch) {
            activity?.let { ay ->
                ay.startActivity(
                    Intent(ay,
                        SearchActivity::class.java)
                )
                DoElse(false)
            }
            NotDoElse(isSearch)
        } else {
            DoElse(isSearch)
        }
    }

    companion object {
        const val TAG = "IndexFragment"

        /**
         * Gives the fragment an empty arguments Bundle, so arguments is non-null from creation.
         */
        fun newInstance() = IndexFragment().apply {
            arguments = Bundle()
        }
    }
}
