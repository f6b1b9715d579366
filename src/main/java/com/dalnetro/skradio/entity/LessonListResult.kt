/*
 * Groups lesson models with a title and Int bought and free flags.
 */
package com.dalnetro.skradio.entity

data class LessonListResult(
    var lectureLessonModels: LectureLessonModels,
    var isBought: Int,
    var isFree: Int,
    var title: String
)
