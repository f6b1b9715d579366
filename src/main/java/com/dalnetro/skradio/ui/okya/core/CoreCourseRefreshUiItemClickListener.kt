package com.dalnetro.skradio.ui.okya.core

class CoreCourseRefreshUiItemClickListener(
    val refreshUi: CoreCourseRefreshUi
) : CoreCategoryTagAdapter.OnItemClickListener {

    /**
     * A tapped category tag opens that category's tab.
     */
    override fun onClick(pos: Int, categoryUnique: String) {
        refreshUi.activity.changeTab(pos, categoryUnique)
    }

}
