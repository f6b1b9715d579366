/*
 * Data class wrapping the single questionNodeUnique string, which gives it value equality and
 * copy().
 */
package com.dalnetro.skradio.entity

data class QuestionNodeNodeDetailParams(var questionNodeUnique: String)
