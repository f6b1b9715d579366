/*
 * Shows one course: a vertical list of category tags, a background page per category, and a
 * two-column grid of the chosen category's lessons. equip reads courseUnique, and init sets up the
 * lists and the loading controller, then calls queryCourseDetail. On success that request stores
 * the title, detail URL and categoryList and hands over to CoreCourseRefreshUi. changeTab records
 * curCategoryUnique, shows that category's cached background fragment and calls queryLessonList.
 * Both requests use the visitor endpoints when the token is blank and send the Authorization
 * header otherwise. Failures go through showRequestError to the offline or error page.
 */
package com.dalnetro.skradio.ui.okya.core

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.orhanobut.hawk.Hawk
import com.dalnetro.skradio.R
import com.dalnetro.skradio.Status
import com.dalnetro.skradio.base.BaseActivity
import com.dalnetro.skradio.entity.CoreCategoryListItem
import com.dalnetro.skradio.entity.CourseCategoryParams
import com.dalnetro.skradio.entity.CourseCategoryResult
import com.dalnetro.skradio.entity.CourseDetailParams
import com.dalnetro.skradio.entity.CourseDetailResult
import com.dalnetro.skradio.utils.getTextRes
import com.dalnetro.skradio.utils.processRequestException
import com.dalnetro.skradio.widget.dialog.ComingSoonDialog
import com.dalnetro.skradio.widget.dialog.DoubleChoiceDialog
import com.dalnetro.skradio.widget.loading.ILoadingController
import com.dalnetro.skradio.widget.loading.OkyaLoadingController
import com.rxjava.rxlife.lifeOnMain
import io.reactivex.android.schedulers.AndroidSchedulers
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.utils.GsonUtil

/**
 * 核心课程：课程的分类标签，以及所选分类的课时（铺在分类背景上）。
 * Started with the extra "courseUnique" (CoreListAdapter, OkyaLessonAdapter).
 */
class CoreCourseActivity : BaseActivity() {

    /**
     * Set in equip from a required extra; the !! throws if the extra is missing.
     */
    lateinit var courseUnique: String
    /**
     * Along with detailUrl and categoryList, filled by each successful detail request.
     */
    var courseTitle: String? = null
    var detailUrl: String? = null
    var categoryList: ArrayList<CoreCategoryListItem>? = null
    var categoryTagAdapter: CoreCategoryTagAdapter? = null
    // 每个分类的背景页，键为 categoryUnique
    val fragmentHashMap = HashMap<String, Fragment?>()
    /**
     * Public so CoreCourseRefreshUiCancelListener can dismiss it. showPurchaseDialog does nothing
     * until it has been built.
     */
    var purchaseDialog: DoubleChoiceDialog? = null
    /**
     * Built on the first showComingSoonDialog call and reused after that.
     */
    private var comingSoonDialog: ComingSoonDialog? = null
    /**
     * Null until the first changeTab. While null, onResume loads nothing and reload falls back to
     * the detail request.
     */
    private var curCategoryUnique: String? = null
    private lateinit var okyaLoadingController: OkyaLoadingController
    private lateinit var mShowAdapter: CoreCourseShowAdapter

    override fun inflateLayoutId() = R.layout.activity_core_course

    override fun equip() {
        courseUnique = intent.getStringExtra("courseUnique")!!
    }

    override fun init() {
        findViewById<View>(R.id.toolbar).findViewById<AppCompatTextView>(R.id.iv_click_area)
            .setOnClickListener { finish() }
        findViewById<RecyclerView>(R.id.rv_category_tag).layoutManager = LinearLayoutManager(this)
        mShowAdapter = CoreCourseShowAdapter(this)
        findViewById<RecyclerView>(R.id.rv_course).layoutManager = GridLayoutManager(this, 2)
        findViewById<RecyclerView>(R.id.rv_course).adapter = mShowAdapter
        // The controller covers only the lesson grid, and both of its retry buttons call reload.
        okyaLoadingController = OkyaLoadingController.Builder(this, findViewById<RecyclerView>(R.id.rv_course))
            .setEmptyMessageTitle(getTextRes(R.string.status_empty_title_index))
            .setEmptyMessageContent(getTextRes(R.string.status_empty_content_course_list))
            .setErrorRetryClickListener(object : ILoadingController.OnClickListener {
                override fun onClick() {
                    reload()
                }
            })
            .setDisconnectedRetryClickListener(object : ILoadingController.OnClickListener {
                override fun onClick() {
                    reload()
                }
            })
            .build()
        // Only the first detail load starts here; later visits refresh the lessons through
        // onResume.
        queryCourseDetail()
    }

    /**
     * Coming back (from login, purchase or a lesson) reloads the chosen category, so bought and
     * unlocked lessons show at once.
     */
    override fun onResume() {
        super.onResume()
        // On the first resume no category is chosen yet, so nothing is requested twice.
        curCategoryUnique?.let { queryLessonList(it) }
    }

    private fun reload() {
        // Retries the lessons when a category is chosen. Categories are chosen only after a detail
        // success, so with no category it retries the detail request.
        curCategoryUnique?.let { queryLessonList(it) } ?: queryCourseDetail()
    }

    /**
     * 课程详情：标题、详情图地址、分类列表。没有 AccessToken 时走游客接口。
     */
    private fun queryCourseDetail() {
        // A blank token counts as logged out: the visitor endpoint is used and no header is sent.
        // There is no doFinally; the loading page stays until the result sets another status.
        val accessToken = Hawk.get<String>("AccessToken")
        RxHttp.postJson(
            if (accessToken.isNullOrBlank()) "/client/course/queryCourseDetailVisitor"
            else "/client/course/queryCourseDetail"
        )
            .apply { if (!accessToken.isNullOrBlank()) addHeader("Authorization", accessToken) }
            .addAll(GsonUtil.toJson(CourseDetailParams(courseUnique)))
            .asResponse(CourseDetailResult::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { switchStatus(Status.STATUS_LOADING) }
            .lifeOnMain(this)
            .subscribe({
                courseTitle = it.item.title
                detailUrl = it.item.detailUrl
                findViewById<View>(R.id.toolbar).findViewById<AppCompatTextView>(R.id.tv_title).text =
                    it.item.title
                categoryList = it.item.categoryList
                // A missing or empty category list shows the empty page and leaves no category
                // chosen.
                if (categoryList.isNullOrEmpty()) {
                    switchStatus(Status.STATUS_EMPTY)
                } else {
                    // Builds the tags and the purchase dialog, then opens the first category.
                    CoreCourseRefreshUi(this).invoke(true)
                }
            }, {
                showRequestError(it)
            })
    }

    /**
     * 分类下的课时列表。没有 AccessToken 时走游客接口（不带购买状态）。
     */
    private fun queryLessonList(categoryUnique: String) {
        val accessToken = Hawk.get<String>("AccessToken")
        // Same token rule as the detail request. The body asks for one fixed page of the category,
        // with the arguments 1 and 100, and nothing here requests more.
        RxHttp.postJson(
            if (accessToken.isNullOrBlank()) "/client/course/querylessonListVisitor"
            else "/client/course/querylessonList"
        )
            .apply { if (!accessToken.isNullOrBlank()) addHeader("Authorization", accessToken) }
            .addAll(GsonUtil.toJson(CourseCategoryParams(categoryUnique, 1, 100)))
            .asResponse(CourseCategoryResult::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { switchStatus(Status.STATUS_LOADING) }
            .lifeOnMain(this)
            .subscribe({
                // A late answer for a category that is no longer chosen is dropped.
                if (categoryUnique == curCategoryUnique) {
                    val list = it.list
                    if (list.isNullOrEmpty()) {
                        switchStatus(Status.STATUS_EMPTY)
                    } else {
                        // The grid is filled before the content page is shown.
                        mShowAdapter.refresh(list)
                        switchStatus(Status.CONTENT)
                    }
                }
            }, {
                // For a category no longer chosen, the error is dropped and
                // processRequestException is skipped as well.
                if (categoryUnique == curCategoryUnique) showRequestError(it)
            })
    }

    /**
     * processRequestException runs for each error. Then connect, socket, timeout and unknown-host
     * failures show the offline page, and any other error shows the error page.
     */
    private fun showRequestError(e: Throwable) {
        processRequestException(e)
        when (e) {
            is ConnectException,
            is SocketException,
            is SocketTimeoutException,
            is UnknownHostException -> switchStatus(Status.STATUS_DISCONNECT)
            else -> switchStatus(Status.STATUS_FAILURE)
        }
    }

    /**
     * 切换分类：显示该分类的背景页并加载它的课时。
     */
    fun changeTab(pos: Int, categoryUnique: String) {
        // Set before the request, so the check in queryLessonList accepts only this category's
        // answer.
        curCategoryUnique = categoryUnique
        findViewById<RecyclerView>(R.id.rv_category_tag).scrollToPosition(pos)
        // One background fragment per categoryUnique is created on the first visit and reused on
        // later taps.
        val fragment = fragmentHashMap[categoryUnique]
            ?: CoreCourseEmptyFragment.newInstance().also { fragmentHashMap[categoryUnique] = it }
        // commitAllowingStateLoss lets the swap run even after the state has been saved; in that
        // case the swap may not survive a restore.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_course_bg, fragment)
            .commitAllowingStateLoss()
        queryLessonList(categoryUnique)
    }

    fun showPurchaseDialog() {
        purchaseDialog?.show()
    }

    fun showComingSoonDialog() {
        (comingSoonDialog ?: ComingSoonDialog.Builder(this).create().also { comingSoonDialog = it }).show()
    }

    /**
     * Maps each Status to one page of the loading controller.
     */
    private fun switchStatus(status: Status) {
        when (status) {
            Status.STATUS_LOADING -> okyaLoadingController.showLoading()
            Status.STATUS_EMPTY -> okyaLoadingController.showEmpty()
            Status.STATUS_DISCONNECT -> okyaLoadingController.showDisconnected()
            Status.STATUS_FAILURE -> okyaLoadingController.showError()
            Status.STATUS_UNLOGIN -> okyaLoadingController.showUnLogin()
            Status.CONTENT -> okyaLoadingController.showContent()
        }
    }
}
