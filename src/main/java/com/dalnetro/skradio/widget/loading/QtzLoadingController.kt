/*
 * Swaps a target content view for one of five state screens (loading, error, disconnected, empty,
 * not logged in) and back, keeping the same slot in the target's parent. Builder collects the
 * context, the target view, optional custom state views, texts and click listeners, and build()
 * hands itself to the constructor, which copies those values into fields. The init block and
 * init() then find the parent ViewGroup and the child index where the target sits. On first use,
 * each show method inflates a default layout unless a custom view was supplied, wires its button
 * to the stored listener, and caches the view. The method then passes the view to showView, which
 * removes whatever occupies the saved slot and inserts the chosen view with the target's layout
 * params.
 */
package com.dalnetro.skradio.widget.loading

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import com.dalnetro.skradio.R
import com.dalnetro.skradio.widget.EnTextView

/**
 * Controller state comes from the Builder, which is read once by the field initializers below and
 * by the init block, so later changes to the Builder do not reach an already-built controller.
 */
class QtzLoadingController(builder: Builder) : ILoadingController{


    private var context: Context? = builder.getContext()
    /**
     * The view being covered by state screens; showContent puts this exact instance back into the
     * slot.
     */
    private var contentView: View? = builder.getContentView()
    /**
     * Child index in parentView where every state view is inserted; stays 0 when the content view
     * is not found among the parent's children.
     */
    private var currentViewIndex: Int = 0
    /**
     * Layout params taken from the content view and reused for every inserted view, so each state
     * screen gets the same size and placement rules as the content.
     */
    private var params: ViewGroup.LayoutParams? = null
    private var inflater: LayoutInflater? = null
    /**
     * Group whose child at currentViewIndex is swapped; it is the content view's own parent, or
     * the root's content container when the view has no parent.
     */
    private var parentView: ViewGroup? = null
    /*
    loading界面
     */
    private var loadingView: View? = null
    private var loadingImageResource: Int = builder.getLoadingImageResource()
    private var loadingImageDrawable: Drawable? = builder.getLoadingImageDrawable()
    private var loadingMessageTitle: String? = builder.getLoadingMessageTitle()
    private var loadingMessageContent:String? = builder.getLoadingMessageContent()
    /*
    错误界面
     */
    private var errorView: View? = null
    private var errorImageResource: Int = builder.getErrorImageResource()
    private var errorImageDrawable: Drawable? = builder.getErrorImageDrawable()
    private var errorMessageTitle: String? = builder.getErrorMessageTitle()
    private var errorMessageContent:String? = builder.getErrorMessageContent()
    private var errorClickText:String? = builder.getErrorClickText()
    /**
     * Read when the error layout's refresh button is clicked, not when the button is wired, so a
     * null here simply makes the click do nothing.
     */
    private var onErrorRetryClickListener: ILoadingController.OnClickListener? = builder.getOnErrorRetryClickListener()
    /*
    断网界面
     */
    private var disconnectedView: View? = null
    private var disconnectedImageResource: Int = builder.getDisconnectedImageResource()
    private var disconnectedImageDrawable: Drawable? = builder.getDisconnectedImageDrawable()
    private var disconnectedMessageTitle: String? = builder.getDisconnectedMessageTitle()
    private var disconnectedMessageContent:String? = builder.getDisconnectedMessageContent()
    private var disconnectedClickText:String? = builder.getDisconnectedClickText()
    /**
     * Same click-time lookup as the error listener, for the disconnected layout's refresh button.
     */
    private var onDisconnectedRetryClickListener: ILoadingController.OnClickListener? = builder.getOnDisconnectedRetryClickListener()
    /*
    数据为空界面
     */
    private var emptyView: View? = null
    private var emptyImageResource: Int= builder.getEmptyImageResource()
    private var emptyImageDrawable: Drawable? = builder.getEmptyImageDrawable()
    /**
     * Applied only to the default empty layout, and only when not null or blank; otherwise the
     * layout's own text stays.
     */
    private var emptyMessageTitle: String? = builder.getEmptyMessageTitle()
    private var emptyMessageContent:String? = builder.getEmptyMessageContent()
    /*
    未登录界面
     */
    private var unLoginView: View? = null
    private var unLoginImageResource: Int = builder.getUnLoginImageResource()
    private var unLoginImageDrawable: Drawable? = builder.getUnLoginImageDrawable()
    private var unLoginMessageTitle: String? = builder.getUnLoginMessageTitle()
    private var unLoginMessageContent:String? = builder.getUnLoginMessageContent()
    private var unLoginClickText:String? = builder.getUnLoginClickText()
    /**
     * Invoked by the login button of the default not-logged-in layout; a custom not-logged-in view
     * gets no click wiring from this class.
     */
    private var onNoLoginRetryClickListener: ILoadingController.OnClickListener? = builder.getOnUnLoginRetryClickListener()


    /**
     * Both constructor arguments are required; every other setting defaults to null or 0 and is
     * optional.
     */
    class Builder constructor(context: Context, loadingTargetView: View){
        /*
        上下文
         */
        private var context: Context? = context
        // The target view that state screens replace.
        private var contentView: View? = loadingTargetView
        /*
        加载中界面
         */
        private var customLoadingView: View? = null
        private var loadingImageResource: Int = 0
        private var loadingImageDrawable: Drawable? = null
        private var loadingMessageTitle: String? = null
        private var loadingMessageContent:String? =null
        /*
        错误界面
     */
        private var customErrorView: View? = null
        private var errorImageResource: Int = 0
        private var errorImageDrawable: Drawable? = null
        private var errorMessageTitle: String?= null
        private var errorMessageContent:String? = null
        private var errorClickText:String? = null
        private var onErrorRetryClickListener: ILoadingController.OnClickListener? = null
        /*
        断网界面
     */
        private var customDisconnectedView: View? = null
        private var disconnectedImageResource: Int = 0
        private var disconnectedImageDrawable: Drawable? = null
        private var disconnectedMessageTitle: String? = null
        private var disconnectedMessageContent:String? = null
        private var disconnectedClickText:String? = null
        private var onDisconnectedRetryClickListener: ILoadingController.OnClickListener? = null
        /*
        数据为空
         */
        private var customEmptyView: View? = null
        private var emptyImageResource: Int = 0
        private var emptyImageDrawable: Drawable? = null
        private var emptyMessageTitle: String? = null
        private var emptyMessageContent:String? = null
        /*
        未登录
         */
        private var customUnLoginView: View? = null
        private var unLoginImageResource: Int = 0
        private var unLoginImageDrawable: Drawable? = null
        private var unLoginMessageTitle: String? = null
        private var unLoginMessageContent:String? = null
        private var unLoginClickText:String? = null
        private var onUnLoginRetryClickListener: ILoadingController.OnClickListener? = null

        // Plain get/set pairs follow; the controller's field initializers and init block read them
        // through the getters.
        fun getContext(): Context? {
            return context
        }

        fun setContext(context: Context?) {
            this.context = context
        }

        fun getContentView(): View? {
            return contentView
        }

        fun setContentView(contentView: View?) {
            this.contentView = contentView
        }

        fun getCustomLoadingView(): View? {
            return customLoadingView
        }

        fun setCustomLoadingView(customLoadingView: View?) {
            this.customLoadingView = customLoadingView
        }

        fun getLoadingImageResource(): Int {
            return loadingImageResource
        }

        fun setLoadingImageResource(loadingImageResource: Int) {
            this.loadingImageResource = loadingImageResource
        }

        fun getLoadingImageDrawable(): Drawable? {
            return loadingImageDrawable
        }

        fun setLoadingImageDrawable(loadingImageDrawable: Drawable?) {
            this.loadingImageDrawable = loadingImageDrawable
        }

        fun getLoadingMessageTitle(): String? {
            return loadingMessageTitle
        }

        fun setLoadingMessageTitle(loadingMessageTitle: String?) {
            this.loadingMessageTitle = loadingMessageTitle
        }

        fun getLoadingMessageContent(): String? {
            return loadingMessageContent
        }

        fun setLoadingMessageContent(loadingMessageContent: String?) {
            this.loadingMessageContent = loadingMessageContent
        }

        fun getCustomErrorView(): View? {
            return customErrorView
        }

        fun setCustomErrorView(customErrorView: View?) {
            this.customErrorView = customErrorView
        }

        fun getErrorImageResource(): Int {
            return errorImageResource
        }

        fun setErrorImageResource(errorImageResource: Int) {
            this.errorImageResource = errorImageResource
        }

        fun getErrorImageDrawable(): Drawable? {
            return errorImageDrawable
        }

        fun setErrorImageDrawable(errorImageDrawable: Drawable?) {
            this.errorImageDrawable = errorImageDrawable
        }

        fun getErrorMessageTitle(): String? {
            return errorMessageTitle
        }

        fun setErrorMessageTitle(errorMessageTitle: String?) {
            this.errorMessageTitle = errorMessageTitle
        }

        fun getErrorMessageContent(): String? {
            return errorMessageContent
        }

        fun setErrorMessageContent(errorMessageContent: String?) {
            this.errorMessageContent = errorMessageContent
        }

        fun getErrorClickText(): String? {
            return errorClickText
        }

        fun setErrorClickText(errorClickText: String?) {
            this.errorClickText = errorClickText
        }

        fun getOnErrorRetryClickListener(): ILoadingController.OnClickListener? {
            return onErrorRetryClickListener
        }

        fun setOnErrorRetryClickListener(onErrorRetryClickListener: ILoadingController.OnClickListener?) {
            this.onErrorRetryClickListener = onErrorRetryClickListener
        }

        fun getCustomDisconnectedView(): View? {
            return customDisconnectedView
        }

        fun setCustomDisconnectedView(customDisconnectedView: View?) {
            this.customDisconnectedView = customDisconnectedView
        }

        fun getDisconnectedImageResource(): Int {
            return disconnectedImageResource
        }

        fun setDisconnectedImageResource(disconnectedImageResource: Int) {
            this.disconnectedImageResource = disconnectedImageResource
        }

        fun getDisconnectedImageDrawable(): Drawable? {
            return disconnectedImageDrawable
        }

        fun setDisconnectedImageDrawable(disconnectedImageDrawable: Drawable?) {
            this.disconnectedImageDrawable = disconnectedImageDrawable
        }

        fun getDisconnectedMessageTitle(): String? {
            return disconnectedMessageTitle
        }

        fun setDisconnectedMessageTitle(disconnectedMessageTitle: String?) {
            this.disconnectedMessageTitle = disconnectedMessageTitle
        }

        fun getDisconnectedMessageContent(): String? {
            return disconnectedMessageContent
        }

        fun setDisconnectedMessageContent(disconnectedMessageContent: String?) {
            this.disconnectedMessageContent = disconnectedMessageContent
        }

        fun getDisconnectedClickText(): String? {
            return disconnectedClickText
        }

        fun setDisconnectedClickText(disconnectedClickText: String?) {
            this.disconnectedClickText = disconnectedClickText
        }

        fun getOnDisconnectedRetryClickListener(): ILoadingController.OnClickListener? {
            return onDisconnectedRetryClickListener
        }

        fun setOnDisconnectedRetryClickListener(onDisconnectedRetryClickListener: ILoadingController.OnClickListener?) {
            this.onDisconnectedRetryClickListener = onDisconnectedRetryClickListener
        }

        fun getCustomEmptyView(): View? {
            return customEmptyView
        }

        fun setCustomEmptyView(customEmptyView: View?) {
            this.customEmptyView = customEmptyView
        }

        fun getEmptyImageResource(): Int {
            return emptyImageResource
        }

        fun setEmptyImageResource(emptyImageResource: Int) {
            this.emptyImageResource = emptyImageResource
        }

        fun getEmptyImageDrawable(): Drawable? {
            return emptyImageDrawable
        }

        fun setEmptyImageDrawable(emptyImageDrawable: Drawable?) {
            this.emptyImageDrawable = emptyImageDrawable
        }

        fun getEmptyMessageTitle(): String? {
            return emptyMessageTitle
        }

        fun setEmptyMessageTitle(emptyMessageTitle: String?) {
            this.emptyMessageTitle = emptyMessageTitle
        }

        fun getEmptyMessageContent(): String? {
            return emptyMessageContent
        }

        fun setEmptyMessageContent(emptyMessageContent: String?) {
            this.emptyMessageContent = emptyMessageContent
        }

        fun getCustomUnLoginView(): View? {
            return customUnLoginView
        }

        fun setCustomUnLoginView(customUnLoginView: View?) {
            this.customUnLoginView = customUnLoginView
        }

        fun getUnLoginImageResource(): Int {
            return unLoginImageResource
        }

        fun setUnLoginImageResource(unLoginImageResource: Int) {
            this.unLoginImageResource = unLoginImageResource
        }

        fun getUnLoginImageDrawable(): Drawable? {
            return unLoginImageDrawable
        }

        fun setUnLoginImageDrawable(unLoginImageDrawable: Drawable?) {
            this.unLoginImageDrawable = unLoginImageDrawable
        }

        fun getUnLoginMessageTitle(): String? {
            return unLoginMessageTitle
        }

        fun setUnLoginMessageTitle(unLoginMessageTitle: String?) {
            this.unLoginMessageTitle = unLoginMessageTitle
        }

        fun getUnLoginMessageContent(): String? {
            return unLoginMessageContent
        }

        fun setUnLoginMessageContent(unLoginMessageContent: String?) {
            this.unLoginMessageContent = unLoginMessageContent
        }

        fun getUnLoginClickText(): String? {
            return unLoginClickText
        }

        fun setUnLoginClickText(unLoginClickText: String?) {
            this.unLoginClickText = unLoginClickText
        }

        fun getOnUnLoginRetryClickListener(): ILoadingController.OnClickListener? {
            return onUnLoginRetryClickListener
        }

        fun setOnUnLoginRetryClickListener(onUnLoginRetryClickListener: ILoadingController.OnClickListener?) {
            this.onUnLoginRetryClickListener = onUnLoginRetryClickListener
        }

        // Chainable setters return the Builder itself, so calls can be strung together before
        // build().
        fun setLoadingView(loadingView: View): QtzLoadingController.Builder {
            // A custom view is shown as is; showLoading then skips inflation of the default
            // layout.
            this.customLoadingView = loadingView

            return this
        }

        // Because a custom error view bypasses the default layout, the error retry listener is
        // never attached to it by this class.
        fun setErrorView(errorView: View): QtzLoadingController.Builder {
            this.customErrorView = errorView

            return this
        }

        // Takes effect only for the default error layout, whose refresh button calls it.
        fun setErrorRetryClickListener(listener: ILoadingController.OnClickListener): QtzLoadingController.Builder {
            this.onErrorRetryClickListener = listener

            return this
        }

        fun setDisconnectedView(disconnectedView: View): QtzLoadingController.Builder {
            this.customDisconnectedView = disconnectedView

            return this
        }

        // Takes effect only for the default disconnected layout's refresh button.
        fun setDisconnectedRetryClickListener(listener: ILoadingController.OnClickListener): QtzLoadingController.Builder {
            this.onDisconnectedRetryClickListener = listener

            return this
        }

        // Takes effect only for the default not-logged-in layout's login button.
        fun setUnLoginRetryClickListener(listener: ILoadingController.OnClickListener): QtzLoadingController.Builder {
            this.onUnLoginRetryClickListener = listener

            return this
        }

        fun setEmptyView(customEmptyView: View): QtzLoadingController.Builder {
            this.customEmptyView = customEmptyView

            return this
        }

        // Chainable variant of setEmptyMessageTitle with a non-null argument; same field, so
        // whichever setter runs last wins.
        fun setEmptyMessageTitle_2(title: String): QtzLoadingController.Builder {
            this.emptyMessageTitle = title

            return this
        }

        // Chainable variant of setEmptyMessageContent with a non-null argument; same field, so the
        // last call wins.
        fun setEmptyMessageContent_2(content: String): QtzLoadingController.Builder {
            this.emptyMessageContent = content

            return this
        }

        fun setUnLoginView(unLoginView: View):QtzLoadingController.Builder{
            this.customUnLoginView = unLoginView

            return this
        }

        // Each call creates a new controller, which runs the parent and index lookup again against
        // the target's current position.
        fun build():QtzLoadingController{
            return QtzLoadingController(this)
        }


    }

    /**
     * Pre-filling the cached state views with the custom ones makes each show method take its
     * early return instead of inflating a default layout.
     */
    init {

        if (builder.getCustomLoadingView() != null) {
            this.loadingView = builder.getCustomLoadingView()
        }
        if (builder.getCustomErrorView() != null) {
            this.errorView = builder.getCustomErrorView()
        }
        if (builder.getCustomDisconnectedView() != null) {
            this.disconnectedView = builder.getCustomDisconnectedView()
        }
        if (builder.getCustomEmptyView() != null) {
            this.emptyView = builder.getCustomEmptyView()
        }
        if (builder.getCustomUnLoginView() != null){
            this.unLoginView = builder.getCustomUnLoginView()
        }

        // Must run after the field initializers, since it reads contentView and context.
        init()

    }



    /**
     * Public, so it can be called again to re-read the parent, layout params and index. Calling it
     * while a state view occupies the slot would miss the content view, because the content view
     * has been detached.
     */
    fun init() {
        if (contentView != null) {
            // The inflater is only created when a content view exists; every default layout is
            // inflated through it.
            inflater = LayoutInflater.from(context)

            // Captured once here; later changes to the content view's params are not seen by
            // showView.
            params = contentView!!.layoutParams

            // A view with a parent is assumed to sit in a ViewGroup; the cast is unchecked beyond
            // that.
            parentView = if (contentView!!.parent != null) {
                contentView!!.parent as ViewGroup
            } else {
                contentView!!.rootView.findViewById<ViewGroup>(android.R.id.content)
            }

            // Remember where the content view sits so state views can take its slot
            if (parentView != null) {
                // Linear scan for the content view by identity. Example: children [toolbar, list,
                // fab] with the list as content gives currentViewIndex 1.
                val count = parentView!!.childCount
                for (i in 0 until count) {
                    if (contentView == parentView!!.getChildAt(i)) {
                        currentViewIndex = i
                        break
                    }
                }
            }
        }

    }

    /**
     * Keeps exactly one of the managed views in the slot. Example: children [A, content, B] with
     * index 1. Showing loading removes content at 1 and adds loading at 1, giving [A, loading, B].
     * showContent then finds content has no parent, removes loading at 1, and reinserts content,
     * giving [A, content, B] again.
     */
    private fun showView(view: View) {
        // No-op when the requested view already occupies the slot, so repeated show calls cause no
        // relayout churn.
        if (parentView?.getChildAt(currentViewIndex) != view) {
            val parent = view.parent as ViewGroup?
            if (parent != null) {
                // Removing an earlier sibling shifts later children left by one. Example: [X, C,
                // B] with index 1, showing X: removing X leaves [C, B], so the slot becomes index
                // 0, and C is removed there before X is inserted.
                if (parent == parentView && parent.indexOfChild(view) < currentViewIndex) {
                    currentViewIndex--
                }
                // A view may have only one parent, so it is detached before being added to the
                // slot.
                parent.removeView(view)
            }
            // Removes the view currently in the slot, which is the content view or a previously
            // shown state view; removed views stay cached in their fields for reuse.
            parentView?.removeViewAt(currentViewIndex)
            parentView?.addView(view, currentViewIndex, params)
        }
    }

    /**
     * All show methods follow the same pattern: reuse the cached view, or inflate, wire, cache and
     * then show it.
     */
    override fun showLoading() {
        if (loadingView != null) {
            showView(loadingView!!)
            return
        }

        // Inflated with a null root, so the layout's root layout attributes are dropped and the
        // content view's params apply instead. This requires that a content view existed at init;
        // otherwise inflater is null and the !! below throws.
        loadingView = inflater?.inflate(R.layout.state_loading_qtz, null)

        showView(loadingView!!)
    }

    override fun showError() {
        if (errorView != null) {
            showView(errorView!!)
            return
        }

        errorView = inflater?.inflate(R.layout.state_failure_qtz, null)

        // The click handler checks the listener field on each click, so a null listener makes the
        // refresh button do nothing.
        errorView?.findViewById<AppCompatButton>(R.id.bt_refresh)
                ?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        if (onErrorRetryClickListener != null) {
                            onErrorRetryClickListener!!.onClick()
                        }
                    }
                })

        showView(errorView!!)
    }

    override fun showDisconnected() {
        if (disconnectedView != null) {
            showView(disconnectedView!!)
            return
        }

        // Same inflate-and-wire sequence as showError, using the disconnected layout and its own
        // listener.
        disconnectedView = inflater?.inflate(R.layout.state_disconnect_qtz, null)

        disconnectedView?.findViewById<AppCompatButton>(R.id.bt_refresh)
                ?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        if (onDisconnectedRetryClickListener != null) {
                            onDisconnectedRetryClickListener!!.onClick()
                        }
                    }
                })

        showView(disconnectedView!!)
    }

    override fun showEmpty() {
        if (emptyView != null) {
            showView(emptyView!!)
            return
        }

        // The empty layout has no button; its only customization is the two text lines below.
        emptyView = inflater?.inflate(R.layout.state_empty_qtz, null)

        // A blank title keeps the layout's default text; the found view is cast to EnTextView,
        // which the layout must provide under this id.
        if (!emptyMessageTitle.isNullOrBlank()){
            (emptyView!!.findViewById<View>(R.id.tv_tip_1) as EnTextView).setText(emptyMessageTitle)
        }

        // Same rule for the second line: only non-blank content replaces the default.
        if (!emptyMessageContent.isNullOrBlank()){
            (emptyView!!.findViewById<View>(R.id.tv_tip_2) as EnTextView).setText(emptyMessageContent)
        }

        showView(emptyView!!)
    }

    override fun showUnLogin() {
        if (unLoginView != null){
            showView(unLoginView!!)
            return
        }

        // Uses its own button id for login, unlike the refresh button shared by the error and
        // disconnected layouts.
        unLoginView = inflater?.inflate(R.layout.state_unlogin_qtz,null)

        unLoginView?.findViewById<AppCompatButton>(R.id.bt_status_login)
                ?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        if(onNoLoginRetryClickListener != null){
                            onNoLoginRetryClickListener!!.onClick()
                        }
                    }
                })

        showView(unLoginView!!)
    }

    /**
     * Returns the original target to the slot; requires a non-null contentView, since the !!
     * throws otherwise.
     */
    override fun showContent() {
        showView(contentView!!)
    }


}
