/*
 * Holds the app's shared constants: local storage paths, key names for stored settings, numeric
 * type and result codes, and the server addresses the client calls. Nearly every address is built
 * once, when the class is first loaded, by appending an action path to mainPath, which is the
 * skradio.server system property (or a built-in host) followed by /admin.php. Static fields
 * initialise top to bottom, so mainPath must stay above every field that uses it. Setting the
 * property after the class has loaded changes no address. Config reads USER_INFO, ONE_OPEN and
 * BURYING_POINT from here as storage keys.
 */
package com.dalnetro.skradio.app;

/**
 * 接口
 */
public class Interface {

    //下载存储地址根路径
    public static String sdPath = "mnt/sdcard/skradio/";
    //项目根路径文件夹
    public static String ROOT_DIRECTORY = "/skradio";
    //临时文件夹
    public static String TEMP_DIRECTORY = ROOT_DIRECTORY+"/temp";

    // 主地址
    private static String mainPath = System.getProperty("skradio.server", "https://app.radio-backend.example") + "/admin.php";
    // 七牛token获取
    private static String qiniuToken = mainPath + "/App140/app_upload_record_token";

    /**
     * Key names like this one are compile-time constants, so javac copies their values into every
     * class that uses them; after changing one, recompile those classes as well.
     */
    static public final String HOME_PRODUCT = "home_product";

    static public final String OPEN_ID = "open_id";

    // sp文件名
    static public final String APP_MARKET_SP = "app_market_sp";
    /**
     * Renaming any of these strings leaves data saved under the old name in place but no longer
     * read.
     */
    static public final String DOWNLOAD_SP = "download_sp";
    static public final String PLAY_RECORD = "play_record";
    static public final String USER_FLOWER_INFO = "user_flower_info";
    /**
     * Config uses USER_INFO as the Hawk key under which the whole MyUserInfo object is stored,
     * read and deleted.
     */
    static public final String USER_INFO = "user_info";

    static public final String HOME_FLOWER_TYPE_INFO = "home_flower_type_info";

    // 收藏状态
    static public final String COLLECTION_INFO = "collection_info";
    // 关联信息
    static public final String LINKED_INFO = "linked_info";
    //更新信息
    static public final String UPDATE_SP = "update_sp";

    //更新的上次时间
    static public final String UPDATE_TIME = "update_time";
    //文件下载ID
    static public final String DOWNLOAD_ID = "download_id";
    /**
     * Config uses ONE_OPEN as a SharedPreferences file name, not a key; inside that file the int
     * sits under the separate key OneOpen.
     */
    static public final String ONE_OPEN = "one_open";

    //弹幕
    static public final String ACTIVITIES = "all_activities";

    // 版本信息
    static public final String VERSION_INFO = "version_info";
    // 版本URL
    static public final String VERSION_URL = "version_url";
    // 更新版本比较用码
    static public final String VERSION_CODE = "version_code";
    // 下次进入初始化更新时间
    static public final String VERSION_TIME = "version_time";

    static public final String ANCHORFANS_INFO = "anchorfans_info";
    static public final String FLOWER_TIME_INFO = "flower_time_info";
    /**
     * The stored key is integral_TIME in mixed case, and stored keys are case-sensitive, so it
     * must be matched exactly.
     */
    static public final String INTEGRAL_TIME = "integral_TIME";
    static public final String INTEGRAL_SP = "integral_sp";
    //用户积分
    static public final String HOME_INTEGRAL = "home_integral";
    /**
     * Config keeps the pending BuryingPoint list under this Hawk key; once clearBuryingPoint
     * deletes it, the next read returns a fresh empty list.
     */
    static public final String BURYING_POINT = "burying_point";

    //类型
    static public final int TYPE_SIGN = 1;
    /**
     * The type codes run from 1 to 14 without gaps or repeats; a new code needs an unused number,
     * or two types would compare equal.
     */
    static public final int TYPE_COMMENT = 2;
    static public final int TYPE_LIKE = 3;
    static public final int TYPE_SHARE = 4;
    static public final int TYPE_UPLOAD_VIDEO = 5;
    static public final int TYPE_APP_SHOP = 6;
    static public final int TYPE_INVITE = 7;
    static public final int TYPE_CHANGE_NAME = 8;
    static public final int TYPE_UPLOAD_PHOTO = 9;
    static public final int TYPE_WRITE_ADDRESS = 10;
    static public final int TYPE_BIND_PHONE = 11;
    static public final int TPYE_COLLECTION_MUSIC = 12;
    static public final int TPYE_INVITE_REGISTER = 13;
    static public final int TPYE_GIVE_POINT = 14;

    /**
     * Returns the current value of the public, non-final sdPath, so any assignment made to that
     * field is what callers get; the default ends with a slash, so a file name can be appended
     * directly.
     */
    static public String getSDPath() {
        return sdPath;
    }

    /**
     * Returns the string fixed at class load: mainPath followed by
     * /App140/app_upload_record_token, so with the property unset it is the built-in host, then
     * /admin.php/App140/app_upload_record_token.
     */
    static public String getQiNiuToken() {
        return qiniuToken;
    }

    // 班级分类列表,分类表
    static private String dalneTroClassPath = mainPath + "/App133/appGetCategoryTypeIcons";
    // 意见反馈
    static private String opinionPath = mainPath + "/App/appFeedback";
    // 获取最新版本号的
    static private String versionCodePath = mainPath + "/App144/app_android_version";
    // 统计
    static public String statisticsPath =  mainPath + "/App147/app_statistics";


    // 获取家长课堂的课程目录
    static private String parentClassPath = mainPath + "/App149/app_parents_course";
    // 获取主播列表
    static private String anchorListPath = mainPath + "/App147/app_announcer";
    // 获取主播资料
    static private String anchorProfilePath = mainPath + "/App148/app_announcer_home";
    // 获取关注数增减的
    static private String anchorFollowNumPath = mainPath + "/App145/app_follow_announcer";
    // 会员登陆接口
    static private String huiyuanPath = System.getProperty("skradio.server", "https://www.member-site.example") + "/u.php/Public/app_login";
    // 热门排行
    static private String hotAnchorPath = mainPath + "/App147/app_hot_announcer";
    // 加花
    static private String addFlowerPath = mainPath + "/App148/app_add_star";
    // 获取服务器时间
    static private String serverTimePath = mainPath + "/App148/app_get_server_time";
    // 获取绘本列表数据
    static private String pictureBookLookListPath = mainPath + "/App144/app_book_list";
    // 获取绘本列表或详情
    static private String pictureBookLookPath = mainPath + "/App140/app_book_contents";
    // 获取我的花
    static private String myFlowerPath = mainPath + "/App150/app_myflower";
    // 花的全局的金额重量的单位
    static private String flowerRangePath = mainPath + "/App150/app_flower_range";
    // 请求个人信息
    static private String userInfoPath = mainPath + "/App150/app_user_base_info";
    //上传个人信息
    public static final String UPDATA_USER_INFO = mainPath + "/App148/app_android_update_user_info";

    // 获取收藏分组
    static private String myCollectionGroupPath = mainPath + "/App149/app_get_collect_category";
    // 新建收藏分组
    static private String createCollectionGroupPath = mainPath + "/App149/app_add_collect_category";
    // 新增收藏音乐
    static private String addCollectionMusicPath = mainPath + "/App149/app_add_collect_resource";
    // 取消收藏音乐
    static private String cancleCollectionMusicPath = mainPath + "/App149/app_delete_collect_resource";
    // 修改收藏分组名
    static private String updataCollectionGroupNamePath = mainPath + "/App149/app_update_collect_category";
    // 删除音乐分组
    static private String deleteCollectionGroupPath = mainPath + "/App149/app_delete_collect_category";
    // 收藏分组排序
    static private String collectionGroupSortPath = mainPath + "/App149/app_sort_collect_category";
    // 合并分组
    static private String mergeCollectionMusicsPath = mainPath + "/App149/app_merge_collects";

    // 获取评论数量
    static private String commentCountPath = mainPath + "/App149/app_resource_comment_count";
    // 获取音乐评论
    static private String musicCommnetPath = mainPath + "/App150/app_resource_comments";
    // 获取我的评论
    static private String myCommnetsPath = mainPath + "/App150/app_get_user_comments";
    // 新增评论
    static private String addCommentsPath = mainPath + "/App149/app_add_resource_comment";
    // 删除评论
    static private String deleteCommentPath = mainPath + "/App149/app_delete_resource_comment";
    // 赞/踩
    static private String likesORBadPath = mainPath + "/App149/app_vote_comment";
    // 分享歌曲加花
    static private String sharpAddFlower = mainPath + "/App149/app_share_add_flower";

    //关注用户
    static public String followUserPath = mainPath + "/App150/app_user_follow_user";
    /**
     * Like followUserPath above it, this address is a public field with no getter, so callers read
     * it directly.
     */
    static public String userFollowListPath = mainPath + "/App150/app_user_follow_data";

    //首页flash
    static private String newHomeFlashPath = mainPath + "/App151/app_flash";
    //首页热点数据（音乐、动画、绘本）
    static private String newHomeDataPath = mainPath + "/App151/app_hot_data";
    //首页更多音乐
    static private String newHomeMoreMusicPath = mainPath + "/App157/app_home_more";
    //音乐搜索
    static private String searchMusicPath = mainPath + "/App151/app_search";
    //热词搜索
    static private String hotSearchPath = mainPath + "/App151/app_keys";
    //分类页大概的路径
    static private String typesPath = mainPath + "/api";
    //音乐列表
    public static final String musicListPath = mainPath + "/App166/app_get_category_resources";
    //主播资源
    static private String anchorProfilePath1 = mainPath + "/App151/app_announcer_resource";
    //听书列表
    static private String pictureBookListenPath = mainPath + "/App166/app_record_categorys_content";
    //我的收藏
    static private String myCollectionPath = mainPath + "/App151/app_get_collect_data";


    /**
     * From here on the addresses are public final fields read directly rather than through
     * getters; because mainPath is not a compile-time constant they are computed at class load and
     * not copied into other classes.
     */
    public static final String LIVE_RESERVATION_DETAIL = mainPath + "/App152/app_preview_detail";
    public static final String LIVE_RESERVATION = mainPath + "/App152/app_preview_confirm";
    public static final String MY_GROUP_LIST = mainPath + "/App152/app_my_group";
    public static final String CREATE_GROUP = mainPath + "/App152/app_create_group";
    public static final String JOIN_GROUP = mainPath + "/App152/app_join_group";
    public static final String DELETE_GROUP_MEMBER = mainPath + "/App152/app_delete_group_member";
    public static final String GROUP_DETAIL = mainPath + "/App152/app_group_detail";
    public static final String GROUP_RENAME = mainPath + "/App152/app_rename_group";
    /**
     * RESERVATION_LIVE (app_order_live) and LIVE_RESERVATION (app_preview_confirm) are different
     * endpoints despite their similar names.
     */
    public static final String RESERVATION_LIVE = mainPath + "/App152/app_order_live";
    public static final String MY_LIVE_LIST = mainPath + "/App152/app_history_live";
    public static final String DELETE_MY_LIVE = mainPath + "/App152/app_delete_live";
    public static final String STAT_LIVE_COUNT = mainPath + "/App152/app_history_live_count";

    /**
     * The App number in each path is part of the address and changes between neighbouring entries,
     * so copy it exactly when adding an endpoint.
     */
    public static final String SHARE_MUSIC_INFO = mainPath + "/App153/share_music_info";
    public static final String VIDEO_LIST = mainPath + "/App153/video_list_data";
    public static final String VIDEO_DETAIL = mainPath + "/App153/app_video_detail";
    public static final String VIDEO_COMMENT_LIST = mainPath + "/App153/app_video_comment_detail";
    public static final String SEND_VIDEO_COMMENT = mainPath + "/App153/app_video_comment";
    public static final String DELETE_VIDEO_COMMENT = mainPath + "/App153/app_video_comment_delete";
    public static final String LIKE_VIDEO_COMMENT = mainPath + "/App153/app_video_comment_vote";
    public static final String STAT_VIDEO_COUNT = mainPath + "/App153/app_video_count";
    /**
     * LOGIN and REGISTER are built on mainPath, while getHuiYuanPath returns a separate login
     * address on another base.
     */
    public static final String LOGIN = mainPath + "/App153/app_login_new";
    public static final String REGISTER = mainPath + "/App153/app_reg_new";
    public static final String WEIXIN_LOGIN = mainPath + "/App162/app_weixin_login";
    public static final String BIND_PHONE = mainPath + "/App162/app_weixin_bind_phone";
    public static final String CHANGE_PASSWORD = mainPath + "/App153/app_change_password_new";
    public static final String SEND_PHONE = mainPath + "/App153/app_send_sms";

    public static final String QIBI_RECORD = mainPath + "/App154/app_points_record";
    public static final String QIBI_DETAIL = mainPath + "/App154/app_points_detail";
    public static final String ADD_POINTS = mainPath + "/App154/app_add_points";
    public static final String SHORT_VIDEO_DETAIL = mainPath + "/App154/app_short_video_detail";
    public static final String SHORT_VIDEO_COUNT = mainPath + "/App154/app_short_video_viewercount";
    public static final String LIKE_SHORT_VIDEO_COMMENT = mainPath + "/App154/app_short_video_comment_vote";
    public static final String DELETE_SHORT_VIDEO_COMMENT = mainPath + "/App154/app_short_video_comment_delete";
    public static final String SHORT_VIDEO_COMMENT_LIST = mainPath + "/App154/app_short_video_comment_detail";
    public static final String SEND_SHORT_VIDEO_COMMENT = mainPath + "/App154/app_short_video_comment";
    public static final String SHORT_VIDEO_LIKE = mainPath + "/App154/app_short_video_likecount";
    /**
     * Despite LIVE in their names, MY_SHORT_LIVE_LIST and DELETE_MY_SHORT_LIVE point at the
     * short-video actions app_my_short_video and app_delete_short_video.
     */
    public static final String MY_SHORT_LIVE_LIST = mainPath + "/App154/app_my_short_video";
    public static final String DELETE_MY_SHORT_LIVE = mainPath + "/App154/app_delete_short_video";
    //直播详情页banner
    public static final String LIVE_BANNER_LIST = mainPath + "/App155/app_preview_flash_new";
    //历史直播
    public static final String MEETING_HISTORY_LIVE = mainPath + "/App157/meeting_history_live";

    /**
     * STATISTICS (App158 app_click_statistics) is a different address from statisticsPath (App147
     * app_statistics), which getStatisticsPath returns.
     */
    public static final String STATISTICS = mainPath + "/App158/app_click_statistics";
    public static final String STATISTICS_PLAY = mainPath + "/App158/app_click_play_statistics";
    public static final String ANNOUNCER_POINTS = mainPath + "/App158/app_add_announcer_points";

    //上传短视频
    public static String UPLOAD_SHORT_VIDEO = mainPath + "/App154/app_upload_short_video";
    //活动列表
    public static String ACTIVITY_LIST_INFO = mainPath + "/App154/app_video_activity";
    //热门排行
    public static String HOT_SHORT_VIDEO = mainPath + "/App154/app_hot_short_video";
    //最新上传
    public static String LATEST_SHORT_VIDEO = mainPath + "/App154/app_new_video_activity";
    //排行榜
    public static String POPULARITY_LIST = mainPath + "/App154/app_hot_video_activity";
    //活动详情页
    public static String ACTIVITY_DETAIL_ACTIVITY = mainPath + "/App154/app_video_activity_new";
    //邀请好友
    public static String INVITE_FRIEND_INFO = mainPath + "/App155/app_invite_friends_info";


    //请求回来的报错码
    public static int LOGIN_FAIL = -1;  //登录失败
    /**
     * These result codes are public static but not final, so they are read at run time rather than
     * copied into callers; the three values are distinct negatives.
     */
    public static int PASSWORD_ERROR = -2;  //密码错误
    public static int NET_ERROR = -999;  //网络错误

    /**
     * Returns dalneTroClassPath, the App133 category-type icon address; the getter and field names
     * differ, so search for both when tracing uses.
     */
    static public String getDalneTroPath() {
        return dalneTroClassPath;
    }

    static public String getOpinionPath() {
        return opinionPath;
    }

    static public String getversionCodePath() {
        return versionCodePath;
    }

    /**
     * Returns the same string as the public statisticsPath field, which holds its class-load value
     * unless something reassigns it.
     */
    static public String getStatisticsPath() {
        return statisticsPath;
    }

    static public String getParentClass() {
        return parentClassPath;
    }

    static public String getAnchorListPath() {
        return anchorListPath;
    }

    /**
     * Returns the App148 app_announcer_home address, while getAnchorProfilePath1 returns the
     * App151 app_announcer_resource address; the shared name hides two different endpoints.
     */
    static public String getAnchorProfilePath() {
        return anchorProfilePath;
    }

    static public String getAnchorProfilePath1() {
        return anchorProfilePath1;
    }

    static public String getPictureBookListenPath() {
        return pictureBookListenPath;
    }

    static public String getAnchorFollowNumPath() {
        return anchorFollowNumPath;
    }

    /**
     * Returns huiyuanPath, the only server address here not built on mainPath: it reads the same
     * skradio.server property but has a different built-in host and appends
     * /u.php/Public/app_login with no /admin.php, so setting the property puts this address and
     * mainPath on the same host.
     */
    static public String getHuiYuanPath() {
        return huiyuanPath;
    }

    static public String getHotAnchorPath() {
        return hotAnchorPath;
    }

    static public String getAddFlowerPath() {
        return addFlowerPath;
    }

    /**
     * Like every getter here, this only hands back a string built at class load and sends no
     * request.
     */
    static public String getServerTimePath() {
        return serverTimePath;
    }

    static public String getPictureBookLookListPath() {
        return pictureBookLookListPath;
    }

    static public String getPictureBookLookPath() {
        return pictureBookLookPath;
    }

    static public String getMyFlowerPath() {
        return myFlowerPath;
    }

    static public String getFlowerRangePath() {
        return flowerRangePath;
    }

    static public String getUserInfoPath() {
        return userInfoPath;
    }

    /**
     * Returns myCollectionPath (App151 app_get_collect_data); getMyCollectionGroupPath below
     * returns the App149 group list instead.
     */
    static public String getMyCollection() {
        return myCollectionPath;
    }

    static public String getMyCollectionGroupPath() {
        return myCollectionGroupPath;
    }

    static public String getCreateCollectionGroupPath() {
        return createCollectionGroupPath;
    }

    static public String getAddCollectionMusicPath() {
        return addCollectionMusicPath;
    }

    static public String getCancleCollectionMusicPath() {
        return cancleCollectionMusicPath;
    }

    static public String getUpdataCollectionGroupNamePath() {
        return updataCollectionGroupNamePath;
    }

    static public String getDeleteCollectionGroupPath() {
        return deleteCollectionGroupPath;
    }

    static public String getCollectionGroupSortPath() {
        return collectionGroupSortPath;
    }

    static public String getMergeCollectionMusicsPath() {
        return mergeCollectionMusicsPath;
    }

    /**
     * These comment getters keep their names as spelled and return commentCountPath,
     * musicCommnetPath, myCommnetsPath, addCommentsPath and deleteCommentPath in turn.
     */
    static public String getComentCountPath() {
        return commentCountPath;
    }

    static public String getMusicComentPath() {
        return musicCommnetPath;
    }

    static public String getMyCommentsPath() {
        return myCommnetsPath;
    }

    static public String getAddCommentsPath() {
        return addCommentsPath;
    }

    static public String getDeteleCommentsPath() {
        return deleteCommentPath;
    }

    /**
     * One address (App149 app_vote_comment) serves both vote kinds; the kind is not part of the
     * address.
     */
    static public String getLikesORBadPath() {
        return likesORBadPath;
    }

    /**
     * Returns the App149 app_share_add_flower address, separate from getAddFlowerPath, which
     * returns App148 app_add_star.
     */
    static public String getSharpAddFlower() {
        return sharpAddFlower;
    }

    static public String getNewHomeFlashPath() {
        return newHomeFlashPath;
    }

    static public String getNewHomeDataPath() {
        return newHomeDataPath;
    }

    /**
     * The more-music address uses App157, unlike the App151 flash and hot-data addresses beside
     * it.
     */
    static public String getNewHomeMoreMusicPath() {
        return newHomeMoreMusicPath;
    }

    static public String getSearchMusicPath() {
        return searchMusicPath;
    }

    static public String getHotSearchPath() {
        return hotSearchPath;
    }

    /**
     * Returns mainPath plus /api with no action name after it, unlike every other getter here.
     */
    static public String getTypesPath() {
        return typesPath;
    }

}
