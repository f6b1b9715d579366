/*
 * Serializable record of one answer option, tied to its lesson and question by key strings.
 */
package com.dalnetro.skradio.entity

import java.io.Serializable

data class CourseLessonDetailOption(
    var optionUnique: String,
    var lessonUnique: String,
    var questionUnique: String,
    var optionNo: String,
    var optionUrl: String,
    var isCorrect: Int): Serializable
