/*
 * Mutable data class pairing lessonUnique and questionNodeUnique strings with an Int showTime.
 */
package com.dalnetro.skradio.entity

data class Question(var lessonUnique:String,var questionNodeUnique:String,var showTime:Int)
