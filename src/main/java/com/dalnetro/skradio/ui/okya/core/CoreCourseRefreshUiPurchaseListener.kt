/*
 * Handles the confirm button of the purchase dialog built by CoreCourseRefreshUi. It opens
 * CorePurchaseActivity with three of the activity's course fields as extras, then dismisses the
 * dialog.
 */
package com.dalnetro.skradio.ui.okya.core

import android.content.Intent
import android.os.Bundle
import android.view.View

class CoreCourseRefreshUiPurchaseListener(
    val refreshUi: CoreCourseRefreshUi
) : View.OnClickListener {

    override fun onClick(v: View?) {
        refreshUi.activity.apply {
            val bundle = Bundle().apply {
                putString("courseTitle", courseTitle)
                putString("courseUnique", courseUnique)
                putString("detailUrl", detailUrl)
            }
            val intent = Intent(this, CorePurchaseActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
        }
        // Dismissal happens after startActivity, and the safe call skips it when purchaseDialog is
        // null.
        refreshUi.activity.purchaseDialog?.dismiss()
    }

}
