package com.dalnetro.skradio.ui.okya.core

import android.view.View

class CoreCourseRefreshUiCancelListener(
    val refreshUi: CoreCourseRefreshUi
) : View.OnClickListener {

    /**
     * The cancel button of the purchase dialog only closes the dialog.
     */
    override fun onClick(v: View?) {
        refreshUi.activity.purchaseDialog?.dismiss()
    }

}
