/*
 * Swaps a target content view in its parent container for state views: loading, error,
 * disconnected, empty and not-logged-in. The Builder collects the target view, optional custom
 * state views, empty-state texts and retry listeners. build() passes the Builder to the
 * constructor, which copies those values and calls init() to record the parent and the slot the
 * content view fills. Each show method inflates a default layout on first use when no custom view
 * was given, wires its button, and passes the view to showView, which puts it into that one slot
 * with the content view's layout params. State views are kept after first use, so later calls
 * reuse the same instances.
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
 * Holds at most one state or content view in the recorded slot at a time. Views taken out of the
 * slot stay referenced in their fields, so they can be put back.
 */
class OkyaLoadingController(builder: Builder) : ILoadingController {
    private val context: Context?
    private val contentView: View?
    private var parentView: ViewGroup? = null
    /**
     * Set only when a content view existed during init(). Without it, every inflation yields null
     * and the following `!!` in each show method throws.
     */
    private var inflater: LayoutInflater? = null
    private var loadingView: View? = null
    private var errorView: View? = null
    private var disconnectedView: View? = null
    private var emptyView: View? = null
    private var unLoginView: View? = null


    /**
     * Layout params taken from the content view. Every view put into the slot gets them, so a
     * state view takes the content view's size and layout rules instead of those in its own layout
     * file.
     */
    private var params: ViewGroup.LayoutParams? = null
    /**
     * Child index in parentView where the shown view sits. It stays 0 if the content view is not
     * found among the parent's children, for example when parentView is the root content frame.
     */
    private var currentViewIndex = 0


    private var loadingImageResource = 0
    private var loadingImageDrawable: Drawable? = null
    private var loadingMessageTitle: String? = null
    private var loadingMessageContent: String? = null

    private var errorImageResource = 0
    private var errorImageDrawable: Drawable? = null
    private var errorMessageTitle: String? = null
    private var errorMessageContent: String? = null
    private var errorClickText: String? = null
    private var onErrorRetryClickListener: ILoadingController.OnClickListener? = null

    private var disconnectedImageResource = 0
    private var disconnectedImageDrawable: Drawable? = null
    private var disconnectedMessageTitle: String? = null
    private var disconnectedMessageContent: String? = null
    private var disconnectedClickText: String? = null
    private var onDisconnectedRetryClickListener: ILoadingController.OnClickListener? = null

    private var emptyImageResource = 0
    private var emptyImageDrawable: Drawable? = null
    private var emptyMessageTitle: String? = null
    private var emptyMessageContent: String? = null

    private var unLoginImageResource = 0
    private var unLoginImageDrawable: Drawable? = null
    private var unLoginMessageTitle: String? = null
    private var unLoginMessageContent: String? = null
    private var unLoginClickText: String? = null
    private var onNoLoginRetryClickListener: ILoadingController.OnClickListener? = null

    init {
        context = builder.context
        contentView = builder.contentView
        loadingImageResource = builder.loadingImageResource
        loadingImageDrawable = builder.loadingImageDrawable
        loadingMessageTitle = builder.loadingMessageTitle
        loadingMessageContent = builder.loadingMessageContent
        errorImageResource = builder.errorImageResource
        errorImageDrawable = builder.errorImageDrawable
        errorMessageTitle = builder.errorMessageTitle
        errorMessageContent = builder.errorMessageContent
        errorClickText = builder.errorClickText
        onErrorRetryClickListener = builder.onErrorRetryClickListener
        disconnectedImageResource = builder.disconnectedImageResource
        disconnectedImageDrawable = builder.disconnectedImageDrawable
        disconnectedMessageTitle = builder.disconnectedMessageTitle
        disconnectedMessageContent = builder.disconnectedMessageContent
        disconnectedClickText = builder.disconnectedClickText
        onDisconnectedRetryClickListener = builder.onDisconnectedRetryClickListener
        emptyImageResource = builder.emptyImageResource
        emptyImageDrawable = builder.emptyImageDrawable
        emptyMessageTitle = builder.emptyMessageTitle
        emptyMessageContent = builder.emptyMessageContent

        unLoginImageResource = builder.unLoginImageResource
        unLoginImageDrawable = builder.unLoginImageDrawable
        unLoginMessageTitle = builder.unLoginMessageTitle
        unLoginMessageContent = builder.unLoginMessageContent
        unLoginClickText = builder.unLoginClickText
        onNoLoginRetryClickListener = builder.onUnLoginRetryClickListener
        // A custom view given to the Builder replaces the default layout. The show methods then
        // never inflate for that state and never wire a retry listener to it.
        if (builder.customLoadingView != null) {
            loadingView = builder.customLoadingView
        }
        if (builder.customErrorView != null) {
            errorView = builder.customErrorView
        }
        if (builder.customDisconnectedView != null) {
            disconnectedView = builder.customDisconnectedView
        }
        if (builder.customEmptyView != null) {
            emptyView = builder.customEmptyView
        }
        if (builder.customUnLoginView != null) {
            unLoginView = builder.customUnLoginView
        }
        // Runs last so that the content view and its layout params are read only after every field
        // has been copied from the builder.
        init()
    }

    // Finds the container of the content view and its position there, so state views can take its place
    fun init() {
        // The scan below records the slot only if the content view is already a child of its
        // parent when the controller is built. Build the controller after the view is attached.
        val contentView = this.contentView
        if (contentView != null) {
            inflater = LayoutInflater.from(context)
            params = contentView.layoutParams

            parentView = if (contentView.parent != null) {
                contentView.parent as ViewGroup?
            } else {
                // we are not inside of a hierarchy just show it on top of the content with a
                // full-screen layout
                contentView.rootView.findViewById<View>(android.R.id.content) as ViewGroup?
            }

            // Example: a parent with children [header, content, footer] gives currentViewIndex 1.
            // The first match wins and the loop stops there.
            parentView?.apply {
                for (index in 0 until childCount) {
                    if (contentView == getChildAt(index)) {
                        currentViewIndex = index
                        break
                    }
                }
            }
        }
    }

    private fun showView(view: View) {
        // Does nothing if the view already fills the slot, so calling the same show method twice
        // does not detach and re-add the view.
        if (parentView?.getChildAt(currentViewIndex) != view) {
            (view.parent as ViewGroup?)?.apply {
                // A view detached from before the slot in the same parent moves the slot up.
                if (this == parentView && indexOfChild(view) < currentViewIndex) {
                    // Example: with children [X, S, Y] and slot 2, showing X removes X first,
                    // which leaves [S, Y]. The slot becomes 1, then Y is removed and X is added at
                    // 1.
                    currentViewIndex--
                }
                removeView(view)
            }
            // Removes whatever fills the slot, such as the content view or an earlier state view.
            // That view stays referenced by its own field.
            parentView?.removeViewAt(currentViewIndex)
            parentView?.addView(view, currentViewIndex, params)
        }
    }

    override fun showLoading() {
        when {
            loadingView != null -> showView(loadingView!!)
            else -> {
                // Inflated with no root, so the layout's outer params are dropped in favour of the
                // saved params when showView adds it.
                loadingView = inflater?.inflate(R.layout.state_loading_okya, null)
                showView(loadingView!!)
            }
        }
    }

    override fun showError() {

        when {
            errorView != null -> showView(errorView!!)

            else -> {
                // The retry listener is read at click time inside the lambda. A null listener
                // makes the button do nothing.
                errorView = inflater?.inflate(R.layout.state_failure_okya, null)

                errorView?.findViewById<AppCompatButton>(R.id.bt_refresh)?.setOnClickListener {
                    onErrorRetryClickListener?.onClick()
                }
                showView(errorView!!)
            }
        }
    }

    override fun showDisconnected() {
        when {
            disconnectedView != null -> showView(disconnectedView!!)

            else -> {
                disconnectedView = inflater?.inflate(R.layout.state_disconnect_okya, null)

                // Uses the same button id as the error layout, but each inflated view gets its own
                // listener.
                disconnectedView?.findViewById<AppCompatButton>(R.id.bt_refresh)?.setOnClickListener {
                    onDisconnectedRetryClickListener?.onClick()
                }
                showView(disconnectedView!!)
            }
        }
    }

    override fun showEmpty() {
        when {
            emptyView != null -> showView(emptyView!!)

            else -> {
                emptyView = inflater?.inflate(R.layout.state_empty_okya, null)

                // Blank or null texts keep whatever the layout defines. The texts are applied only
                // on first inflation, so setting them after the first showEmpty has no effect.
                if (!emptyMessageTitle.isNullOrBlank()) {
                    emptyView!!.findViewById<EnTextView>(R.id.tv_tip_1).text = emptyMessageTitle
                }
                if (!emptyMessageContent.isNullOrBlank()) {
                    emptyView!!.findViewById<EnTextView>(R.id.tv_tip_2).text = emptyMessageContent
                }
                showView(emptyView!!)
            }
        }
    }

    override fun showUnLogin() {

        when {
            unLoginView != null -> showView(unLoginView!!)

            else -> {
                unLoginView = inflater?.inflate(R.layout.state_unlogin_okya, null)

                // This layout uses bt_status_login rather than bt_refresh. Its click goes to the
                // listener set through setUnLoginRetryClickListener.
                unLoginView?.findViewById<AppCompatButton>(R.id.bt_status_login)?.setOnClickListener {
                    onNoLoginRetryClickListener?.onClick()
                }
                showView(unLoginView!!)
            }
        }
    }

    override fun showContent() {
        // Puts the original content view back into the slot. If the content view was never
        // replaced, showView leaves the hierarchy unchanged.
        showView(contentView!!)
    }

    /**
     * Both constructor arguments are required. The optional settings can be given either through
     * the chaining setters or by assigning the public properties directly.
     */
    class Builder(context: Context, loadingTargetView: View) {

        /**
         * Nullable only in type, because the constructor always fills it with a non-null value.
         */
        var context: Context? = context
        var contentView: View? = loadingTargetView

        var loadingImageResource = 0
        var loadingImageDrawable: Drawable? = null
        var loadingMessageTitle: String? = null
        var loadingMessageContent: String? = null

        var customLoadingView: View? = null
        var customErrorView: View? = null
        var customDisconnectedView: View? = null
        var customEmptyView: View? = null
        var customUnLoginView: View? = null


        var errorImageResource = 0
        var errorImageDrawable: Drawable? = null
        var errorMessageTitle: String? = null
        var errorMessageContent: String? = null
        var errorClickText: String? = null
        var onErrorRetryClickListener: ILoadingController.OnClickListener? = null

        var disconnectedImageResource = 0
        var disconnectedImageDrawable: Drawable? = null
        var disconnectedMessageTitle: String? = null
        var disconnectedMessageContent: String? = null
        var disconnectedClickText: String? = null
        var onDisconnectedRetryClickListener: ILoadingController.OnClickListener? = null

        var emptyImageResource = 0
        var emptyImageDrawable: Drawable? = null
        var emptyMessageTitle: String? = null
        var emptyMessageContent: String? = null

        var unLoginImageResource = 0
        var unLoginImageDrawable: Drawable? = null
        var unLoginMessageTitle: String? = null
        var unLoginMessageContent: String? = null
        var unLoginClickText: String? = null
        var onUnLoginRetryClickListener: ILoadingController.OnClickListener? = null

        /**
         * Each setter returns the same Builder so calls can be chained before build().
         */
        fun setLoadingView(loadingView: View): Builder {
            customLoadingView = loadingView
            return this
        }

        fun setErrorView(errorView: View): Builder {
            customErrorView = errorView
            return this
        }

        fun setErrorRetryClickListener(listener: ILoadingController.OnClickListener): Builder {
            onErrorRetryClickListener = listener
            return this
        }

        fun setDisconnectedView(disconnectedView: View): Builder {
            customDisconnectedView = disconnectedView
            return this
        }

        fun setDisconnectedRetryClickListener(listener: ILoadingController.OnClickListener): Builder {
            onDisconnectedRetryClickListener = listener
            return this
        }

        fun setUnLoginRetryClickListener(listener: ILoadingController.OnClickListener): Builder {
            onUnLoginRetryClickListener = listener
            return this
        }

        fun setEmptyView(emptyView: View): Builder {
            this.customEmptyView = emptyView
            return this
        }

        /**
         * The Kotlin property emptyMessageTitle already produces a JVM setter named
         * setEmptyMessageTitle taking a String. This rename stops the two methods from clashing on
         * the JVM, and Kotlin callers still use the plain name.
         */
        @JvmName("setEmptyMessageTitle_2")
        fun setEmptyMessageTitle(title:String): OkyaLoadingController.Builder {
            emptyMessageTitle = title
            return this
        }

        @JvmName("setEmptyMessageContent_2")
        fun setEmptyMessageContent(content:String): OkyaLoadingController.Builder {
            emptyMessageContent = content
            return this
        }

        fun setUnLoginView(unLoginView: View): Builder {
            this.customUnLoginView = unLoginView
            return this
        }

        /**
         * Creating the controller calls init() at once, so the parent and the slot are read from
         * the hierarchy as it is at this call.
         */
        fun build(): OkyaLoadingController {
            return OkyaLoadingController(this)
        }

    }
}
