package com.dalnetro.skradio.entity

import java.io.Serializable

/**
 * 交易中心 列表数据 内容
 */
data class CoreListItem(
    /**
     * 课程包唯一标识
     */
    var courseUnique: String,
    /**
     * 创建时间
     */
    var createDate: Long,
    /**
     * 标题
     */
    var title: String,
    /**
     * 封面地址
     */
    var coverUrl: String,
    /**
     * 详情网页地址
     */
    var detailUrl: String,
    /**
     * 原价
     */
    var originalPrice: Int?,
    /**
     * 现价
     */
    var currentPrice: Int?,
    /**
     * 排序
     */
    var sequence: Int,
    /**
     * 标题副标题
     */
    var subTitle: String?,
    /**
     * 副标题显示截至天
     */
    var subTitleShowDay: Int?,
    /**
     * 是否有附件
     */
    var haveMaterial: Int,
    /**
     * 是否发布
     */
    var isPublish: Int,
    /**
     * 更新时间
     */
    var updateTime: Long,
    /**
     * 分类课程数量
     */
    var categoryCount: Int,
    /**
     * 分类信息
     */
    var categoryList: ArrayList<CoreCategoryListItem>?
) : Serializable
