/*
 * Mutable question record whose optionList is declared as java.util.ArrayList rather than a Kotlin
 * List, so callers can change the list in place.
 */
package com.dalnetro.skradio.entity

import java.util.ArrayList

data class QuestionDetail(var audioUrl:String,var correctOption:Int,var createDate:String,
                          var isDelete:Int,var lessonUnique:String,var question:String,
                          var questionUnique:String,var showTime:Int,
                          var optionList:ArrayList<OptionDetail>)
