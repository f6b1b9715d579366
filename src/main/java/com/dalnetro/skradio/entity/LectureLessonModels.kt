/*
 * Holds one page of LessonListResultItem entries with its page number, page size and total count.
 */
package com.dalnetro.skradio.entity

import java.util.ArrayList

data class LectureLessonModels(
    var list: ArrayList<LessonListResultItem>,
    var pageNum : Int,
    var pageSize: Int,
    var total: Int)
