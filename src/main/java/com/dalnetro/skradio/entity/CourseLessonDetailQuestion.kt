/*
 * Serializable question carrying its options; those options must be Serializable too, which
 * CourseLessonDetailOption is.
 */
package com.dalnetro.skradio.entity

import java.io.Serializable

data class CourseLessonDetailQuestion(
    var questionUnique:String,
    var lessonUnique:String,
    var question:String,
    var showTime:Int,
    var audioUrl:String,
    var optionList:ArrayList<CourseLessonDetailOption>
):Serializable
