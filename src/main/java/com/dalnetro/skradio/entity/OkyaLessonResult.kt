/*
 * Holds a list of lessons together with a total, page number and page size.
 */
package com.dalnetro.skradio.entity

data class OkyaLessonResult(
    var list:ArrayList<OkyaLesson>,
    var total:Int,
    var pageNum:Int,
    var pageSize:Int
)
