/*
 * Holds the app's server endpoint addresses and a storage path as static strings, built once when
 * the class is initialised. Most endpoints join one of two base prefixes with a route. Both
 * prefixes take their host from the system property skradio.server and fall back to different
 * defaults. No field can be changed after initialisation; the getters return the prebuilt strings.
 */
package com.dalnetro.skradio.global;

public class Interface {
	/**
	 * Ends with a slash, so callers can append a file name directly.
	 */
	private static String sdPath = "mnt/sdcard/skradio/";//地址
	/**
	 * Both bases read the same property, so when it is set mainPath and mainPath1 are equal and
	 * only their fallbacks differ. Example: a property value of host H gives H + "/admin.php/" for
	 * both.
	 */
	private static String mainPath = System.getProperty("skradio.server", "http://app.radio-host.example") + "/admin.php/";//地址
	private static String mainPath1 = System.getProperty("skradio.server", "http://app.edu-host.example") + "/admin.php/";//地址
	
	/**
	 * Static fields initialise in textual order, so the base fields must stay above every field
	 * that concatenates them; moved below, they would still be null and the word "null" would
	 * prefix the address.
	 */
	private static String qiniuToken = mainPath + "App140/app_upload_record_token";// 七牛Token令牌

	private static String releaseRd = mainPath + "App140/app_upload_record";// 发表录音至新闻
	private static String releaseImage = mainPath
			+ "App140/app_upload_record_image";// 发表录图片至新闻

	private static String listenToMusicTask = mainPath
			+ "App140/app_modules";// 听音成绩

	/**
	 * 首页地址
	 */
	private static String main = mainPath1 + "App148/app_home";// 首页数据

	/**
	 * 课程分类地址
	 */
	private static String dalneTroClassPath = mainPath
			+ "App133/appGetCategoryTypeIcons";// 课程界面标题和icon

	/**
	 * 正版课程地址
	 */
	private static String musicListPath = mainPath
			+ "App144/app_get_category_resources";// 正版课程歌曲列表

	/**
	 * 用户反馈地址
	 */
	private static String opinionPath = mainPath + "App/appFeedback";// 用户反馈意见

	/**
	 * 版本号地址
	 */
	private static String versionCodePath = mainPath
			+ "App144/app_android_version";// 版本号

	/**
	 * 统计地址
	 */
	private static String statisticsPath = mainPath1 + "App147/app_statistics";// 统计

	/**
	 * 亲子教育课程地址
	 */
	private static String parentClassPath = mainPath
			+ "App144/app_parents_course";// 亲子教育课程

	/**
	 * 随心听地址
	 */
	private static String anchorListPath = mainPath1
			+ "App147/app_announcer";// 主播列表
	private static String anchorProfilePath = mainPath1
			+ "App148/app_announcer_home";// 主播简介
	private static String anchorProfilePath1 = mainPath1
			+ "App148/app_announcer_resource";// 主播资源

	/**
	 * 绘本听地址
	 */
	private static String pictureBookListenPath = mainPath
			+ "App145/app_record_categorys_content";// 绘本听内容
	private static String anchorFollowNumPath = mainPath
			+ "App145/app_follow_announcer";// 主播粉丝数量

	/**
	 * 登陆地址
	 */
	private static String loginPath = mainPath1 + "App145/app_reg_log";// 登录接口(共用)
	private static String smsPath = mainPath + "App148/app_change_password";// 短信验证接口(共用)
	
	/**
	 * 更新用户信息
	 */
	private static String updateUserInfoPath = mainPath1 + "App148/app_android_update_user_info";//更新用户接口
	
	/**
	 * A full fixed address that ignores the skradio.server property.
	 */
	private static String huiyuanPath ="http://www.member-host.example/u.php/Public/app_login";
	
	/**
	 * 人气主播
	 */
	private static String hotAnchorPath = mainPath1 + "App147/app_hot_announcer";
	
	/**
	 * 主播鲜花数量
	 */
	private static String anchorFlowerPath = mainPath1 + "App147/app_add_announcer_star";
	/**
	 * Separate from anchorFlowerPath above: this route adds a star, that one handles the announcer
	 * star count.
	 */
	private static String addFlowerPath = mainPath1 + "App148/app_add_star";

	/**
	 * 服务器时间
	 */
	private static String serverTimePath = mainPath1 + "App148/app_get_server_time";
	
	public static String getSDPath() {
		return sdPath;
	}
	
	public static String getQiNiuToken() {
		return qiniuToken;
	}

	public static String getReleaseRd() {
		return releaseRd;
	}

	public static String getReleaseImage() {
		return releaseImage;
	}

	public static String getListenToMusicPath() {
		return listenToMusicTask;
	}

	public static String getDalneTroPath() {
		return dalneTroClassPath;
	}

	public static String getMusicListPath() {
		return musicListPath;
	}

	public static String getOpinionPath() {
		return opinionPath;
	}

	public static String getversionCodePath() {
		return versionCodePath;
	}

	public static String getStatisticsPath() {
		return statisticsPath;
	}

	public static String getParentClass() {
		return parentClassPath;
	}

	public static String getAnchorListPath() {
		return anchorListPath;
	}

	public static String getAnchorProfilePath() {
		return anchorProfilePath;
	}

	/**
	 * Returns the announcer resource endpoint, not the profile one returned by
	 * getAnchorProfilePath.
	 */
	public static String getAnchorProfilePath1() {
		return anchorProfilePath1;
	}

	public static String getPictureBookListenPath() {
		return pictureBookListenPath;
	}

	public static String getAnchorFollowNumPath() {
		return anchorFollowNumPath;
	}

	/**
	 * Returns the home-data endpoint held in main, not the mainPath base prefix.
	 */
	public static String getMainPath() {
		return main;
	}

	public static String getLoginPath() {
		return loginPath;
	}
	
	public static String getSMSPath(){
		return smsPath;
	}
	
	public static String getUpdateUserInfoPath(){
		return updateUserInfoPath;
	}

	public static String getHuiYuanPath() {
		return huiyuanPath;
	}

	public static String getHotAnchorPath() {
		return hotAnchorPath;
	}

	public static String getAnchorFlowerPath() {
		return anchorFlowerPath;
	}
	
	public static String getAddFlowerPath(){
		return addFlowerPath;
	}
	
	/**
	 * Returns the server-time route built on mainPath1.
	 */
	public static String getServerTimePath(){
		return serverTimePath;
	}
}
