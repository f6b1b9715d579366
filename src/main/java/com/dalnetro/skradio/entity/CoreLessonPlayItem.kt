/*
 * Groups a lesson key with mutable Chain, Click and Question lists.
 */
package com.dalnetro.skradio.entity

import java.util.ArrayList

data class CoreLessonPlayItem(
    var lessonUnique: String,
    var chainList: ArrayList<Chain>,
    var clickList: ArrayList<Click>,
    var questionList: ArrayList<Question>
)
