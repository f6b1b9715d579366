/*
 * Holds only a lesson key; equality and hashing depend on it alone.
 */
package com.dalnetro.skradio.entity

data class CourseLessonDetailParams(
        var lessonUnique:String
)
