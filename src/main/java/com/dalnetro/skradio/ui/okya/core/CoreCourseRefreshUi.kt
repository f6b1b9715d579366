/*
 * Rebuilds the course screen from the activity's category list. It first clears the cached
 * fragment for each category and installs a new tag adapter whose item clicks go to a listener
 * holding this object. It then builds the purchase prompt dialog, whose buttons also get listeners
 * holding this object, and finally opens the first category's tab.
 */
package com.dalnetro.skradio.ui.okya.core

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.dalnetro.skradio.R
import com.dalnetro.skradio.utils.getColorRes
import com.dalnetro.skradio.widget.dialog.DoubleChoiceDialog

class CoreCourseRefreshUi(val activity: CoreCourseActivity) : (Boolean) -> Unit {

    override fun invoke(creating: Boolean) {
        // Requires categoryList to be non-null, since the !! throws otherwise; each key stays in
        // the map with a null value instead of being removed.
        for (c in activity.categoryList!!) {
            activity.fragmentHashMap[c.categoryUnique] = null
        }
        activity.categoryTagAdapter = CoreCategoryTagAdapter(activity, activity.categoryList!!).apply {
            setItemClickListener(CoreCourseRefreshUiItemClickListener(this@CoreCourseRefreshUi))
        }
        activity.findViewById<RecyclerView>(R.id.rv_category_tag).adapter = activity.categoryTagAdapter
        activity.purchaseDialog = DoubleChoiceDialog.Builder(activity)
                .setTitle("您还没开通课程，请点击购买")
                .setContentVisible(View.GONE)
                .setCancelText("取消").setCancelTextColor(getColorRes(R.color.blue_1))
                .setCancelOnClickListener(CoreCourseRefreshUiCancelListener(this))
                .setConfirmText("去购买").setConfirmTextColor(getColorRes(R.color.blue_1))
                .setConfirmOnClickListener(CoreCourseRefreshUiPurchaseListener(this))
                .create()
        // Throws if categoryList is empty, because index 0 is read unconditionally.
        activity.changeTab(0, activity.categoryList!![0].categoryUnique)
    }

}
