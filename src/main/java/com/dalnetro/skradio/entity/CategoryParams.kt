/*
 * Holds one integer category type, the only field of this parameter object.
 */
package com.dalnetro.skradio.entity

data class CategoryParams (
    var type: Int//分类
)
