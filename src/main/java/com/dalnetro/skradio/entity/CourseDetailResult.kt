/*
 * Pairs one CourseDetail with an integer couponMoney value in a data class.
 */
package com.dalnetro.skradio.entity

data class CourseDetailResult(
    var item: CourseDetail,
    var couponMoney: Int
)
