/*
 * Holds the server host and the relative endpoint paths as compile-time constants, for callers to
 * join into request URLs. Only baseUrl is exposed, and it is fixed to the release host, so moving
 * to the test or dev host means pointing baseUrl at that constant. Every endpoint path starts with
 * "/" and has no host, while the two share URLs are already absolute. Several paths come in pairs,
 * one with a "Visitor" suffix and one without, and the caller picks which one to request.
 */
package com.dalnetro.skradio.net

object QtzAPI {
    private const val BASE_URL_RELEASE = "https://service.example"
    private const val BASE_URL_TEST = "https://test.service.example"
    private const val BASE_URL_DEV = "https://dev.service.example"

    /**
     * This must stay a const val because the share URL templates below are const and can only
     * interpolate other compile-time constants.
     */
    const val baseUrl = BASE_URL_RELEASE

    /**
     * Endpoint paths are relative, so each is appended to baseUrl or to the client's configured
     * host.
     */
    const val first = "/client/tpiIndex/first"
    const val musicPlayDetail = "/client/tpiMusicDetail/musicPlayDetail"
    const val musicMenuDetail = "/client/tpiMusicMenu/musicMenuDetail"
    const val videoAlbumDetail = "/client/tpiVideoAlbum/videoAlbumDetail"


    const val smsSendVerifyCode = "/client/common/smsSendVerifyCode"
    const val getUserInfo = "/client/tpiUser/getUserInfo"
    const val register = "/client/tpiUser/register"
    const val userRegisterVerify = "/client/tpiUser/userRegisterVerify"
    const val tpiWechatLogin = "/client/tpiUser/tpiWechatLogin"
    const val tpiPhoneLogin = "/client/tpiUser/tpiPhoneLogin"
    const val updateUserInfo = "/client/user/update"
    const val uploadFile = "/client/common/quickUpload"
    const val updateChildInfo = "/client/user/updateChild"
    const val updatePhone = "/client/user/updatePhone"
    const val phoneLoginVerifyCode = "/client/tpiUser/phoneLoginVerifyCode"

    // course
    const val queryTpiOkyaManageList = "/client/tpi/okyaManage/queryTpiOkyaManageList"
    /**
     * Course paths sit under several different prefixes, such as course, coursePackage and
     * lecture, so copy the exact path and do not assume a shared prefix.
     */
    const val nodeList = "/client/course/node/list"
    const val nodeDetail = "/client/course/node/detail"
    const val querylessonList = "/client/course/querylessonList"
    const val querylessonListVisitor = "/client/course/querylessonListVisitor"
    const val queryCourePackagelist = "/client/coursePackage/queryCourePackagelist"
    const val queryCourseDetail = "/client/course/queryCourseDetail"
    const val queryCourseDetailVisitor = "/client/course/queryCourseDetailVisitor"
    const val getCategorys = "/client/tpiCategory/getCategorys"
    const val queryLectureLessonListPages = "/client/lecture/queryLectureLessonListPages"
    const val queryLectureLessonListPagesVisitor = "/client/lecture/queryLectureLessonListPagesVisitor"
    const val queryLectureDetailVisitor = "/client/lecture/queryLectureDetailVisitor"
    const val queryLectureDetail = "/client/lecture/queryLectureDetail"


    //咨询分享
    const val shareAlbumBaseUrl = "$baseUrl/share/qtzsongmenu?musicMenuId="
    /**
     * Like the album share URL above, this one ends at "=" so the caller appends the id, for
     * example musicDetailId 42 gives ".../share/qtzsong?musicDetailId=42".
     */
    const val shareMusicBaseUrl = "$baseUrl/share/qtzsong?musicDetailId="

    //搜索
    const val heatSearchKeys = "/client/tpiSearch/heatSearchKeys"
    const val search = "/client/tpiSearch/search"

    // collection src
    const val musicMenus = "/client/tpiMusicMenu/musicMenus"
    const val videoAlbums = "/client/tpiVideoAlbum/videoAlbums"
    const val saveUserCollect = "/client/tpiUserCollect/saveUserCollect"
    const val cancelUserCollect = "/client/tpiUserCollect/cancelUserCollect"
    const val queryUserCollect = "/client/tpiUserCollect/queryUserCollect"

    /**
     * Order paths are kept apart from the VIP and course-package order paths that follow, such as
     * userVipMakeOrder and courePackageOrderMake.
     */
    const val make = "/client/order/make"
    const val pay = "/client/order/pay"
    const val queryTpiOrderList = "/client/order/queryTpiOrderList"


    const val queryUserVipList = "/client/tpiUserVip/queryUserVipList"
    const val queryVipManageList = "/client/tpiVipManage/queryVipManageList"
    const val saveUserVip = "/client/tpiUserVip/saveUserVip"
    const val userVipMakeOrder = "/client/tpiUserVip/userVipMakeOrder"
    const val queryVipPopup = "/client/tpiVipPopup/queryVipPopup"
    const val tpiPay = "/client/tpiUserVip/tpiPay"
    const val courePackageOrderMake = "/client/coursePackage/courePackageOrderMake"
}
