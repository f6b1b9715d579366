/*
 * Wraps one CoreLessonPlayItem in a non-null field named item.
 */
package com.dalnetro.skradio.entity

data class CoreLessonItem(var item: CoreLessonPlayItem)
