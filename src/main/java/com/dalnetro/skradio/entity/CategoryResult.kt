/*
 * Describes one category by its id, title, integer type and sequence number.
 */
package com.dalnetro.skradio.entity

data class CategoryResult (
    var categoryId: String,//分类id
    var title: String,//分类名称
    var type: Int,//分类
    var sequence: Int

)
