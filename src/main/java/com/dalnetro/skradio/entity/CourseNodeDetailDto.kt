/*
 * Bundles three nullable detail lists and two counts; each list may be null.
 */
package com.dalnetro.skradio.entity

data class CourseNodeDetailDto(
        var chains:ArrayList<ChainDetail>?,
        var clicks:ArrayList<ClickDetail>?,
        var questions:ArrayList<QuestionDetail>?,
        var clickItemNum:Int,
        var disturbNum:Int
)
