/*
 * Wraps a mutable java.util.ArrayList of CategoryMenu entries as one result list.
 */
package com.dalnetro.skradio.entity

import java.util.ArrayList

data class CategoryMenuResult (
    var list: ArrayList<CategoryMenu>

)
