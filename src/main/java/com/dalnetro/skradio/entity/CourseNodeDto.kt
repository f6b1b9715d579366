/*
 * Groups a lesson key with non-null chain, click and question lists.
 */
package com.dalnetro.skradio.entity

data class CourseNodeDto (
        var lessonUnique: String,
        var chainList: ArrayList<Chain>,
        var clickList: ArrayList<Click>,
        var questionList: ArrayList<Question>


)
