/*
 * Ties one option's URL to its question and lesson, with integer flags.
 */
package com.dalnetro.skradio.entity

data class OptionDetail(
    var isCorrect:Int,
    var isDelete:Int,
    var lessonUnique:String,
    var optionUnique:String,
    var optionUrl:String,
    var questionUnique:String
)
