/*
 * Builds one shared Retrofit client that turns each method of the nested APIs interface into an
 * HTTP call under a base URL ending in /admin.php/, and hands it out through getInstance. The
 * first getInstance call runs the constructor. The constructor joins the base URL, the OkHttp
 * client held by DataLayer, an RxJava 2 call adapter and two response converters, then creates the
 * APIs proxy. Later calls return that same object. Callers reach endpoints as
 * getInstance().apis.method(...), and each method returns a Flowable or Observable whose request
 * runs on subscription. Every POST sends form fields, while the methods with no inputs or with
 * path segments use GET.
 */
package com.dalnetro.skradio.api;

import com.dalnetro.skradio.DataLayer;
import com.dalnetro.skradio.bean.Music;
import com.dalnetro.skradio.bean.MyUserInfo;
import com.dalnetro.skradio.bean.PictureBookLook;
import com.dalnetro.skradio.bean.PurchasedListResult;
import com.dalnetro.skradio.bean.DalneTroClass;
import com.dalnetro.skradio.bean.UserInfo;
import com.dalnetro.skradio.data.dto.Advertise;
import com.dalnetro.skradio.data.dto.AnchorListInfo;
import com.dalnetro.skradio.data.dto.AnchorStationTopPic;
import com.dalnetro.skradio.data.dto.CourseDetail;
import com.dalnetro.skradio.data.dto.CourseListInfo;
import com.dalnetro.skradio.data.dto.MusicRank;
import com.dalnetro.skradio.data.dto.SearchKey;
import com.dalnetro.skradio.data.dto.UploadVideoInfo;
import com.dalnetro.skradio.data.result.AckMsgResult;
import com.dalnetro.skradio.data.result.AckResult;
import com.dalnetro.skradio.data.result.AddPoint;
import com.dalnetro.skradio.data.result.AnchorIntroResult;
import com.dalnetro.skradio.data.result.AnchorStationResult;
import com.dalnetro.skradio.data.result.ChargeSongListComment;
import com.dalnetro.skradio.data.result.ChargeSongListDetail;
import com.dalnetro.skradio.data.result.CouponListResult;
import com.dalnetro.skradio.data.result.ExchangeSongListResult;
import com.dalnetro.skradio.data.result.HomeTypeResult;
import com.dalnetro.skradio.data.result.HotData;
import com.dalnetro.skradio.data.result.ListResult;
import com.dalnetro.skradio.data.result.LiveAndPreView;
import com.dalnetro.skradio.data.result.MusicCommentInfoResult;
import com.dalnetro.skradio.data.result.MusicLikeResult;
import com.dalnetro.skradio.data.result.MyCollectResult;
import com.dalnetro.skradio.data.result.ParentClassroomResult;
import com.dalnetro.skradio.data.result.ParentCollegeResult;
import com.dalnetro.skradio.data.result.ParentingVideoResult;
import com.dalnetro.skradio.data.result.PurchaseLessonResult;
import com.dalnetro.skradio.data.result.PurchaseSongListResult;
import com.dalnetro.skradio.data.result.Result;
import com.dalnetro.skradio.data.result.ShortVideoActivityResult;
import com.dalnetro.skradio.data.result.ShortVideoComment;
import com.dalnetro.skradio.data.result.ShortVideoCommentList;
import com.dalnetro.skradio.data.result.ShortVideoDetailResult;
import com.dalnetro.skradio.data.result.ShortVideoLike;
import com.dalnetro.skradio.data.result.ShortVideoResult;
import com.dalnetro.skradio.data.result.SongListDetail;
import com.dalnetro.skradio.data.result.SongListInfo;
import com.dalnetro.skradio.data.result.UpdateInfoResult;
import com.dalnetro.skradio.data.result.WeChatPayOrderResult;
import com.dalnetro.skradio.data.result.WonderfulLiveResult;
import com.dalnetro.skradio.ui.login.BindResult;
import com.dalnetro.skradio.ui.search.SearchResult;
import com.opensource.lib.network.NullOnEmptyConverterFactory;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Holds a single Retrofit proxy for the server's endpoints, so the converters and call adapter are
 * set up once and the HTTP client is shared by every request made through it.
 */
public class APIService {

    /**
     * Both constants hold the same address (the skradio.server setting may point BASE_URL_RELEASE
     * at another host). Only BASE_URL_RELEASE is copied into BASE_URL below.
     */
    private static String BASE_URL_DEBUG = "https://app.radio-service.example/admin.php/";
    private static String BASE_URL_RELEASE = System.getProperty("skradio.server", "https://app.radio-service.example") + "/admin.php/";
    /**
     * Field initializers run before the constructor body, so this copy is already set when the
     * constructor passes it to Retrofit. Changing it after construction has no effect, because the
     * Retrofit object is built only once.
     */
    private String BASE_URL = BASE_URL_RELEASE;
    /**
     * Stays null until the first getInstance call and then keeps the one instance for the rest of
     * the process.
     */
    private static APIService instance;//APIService实例
    /**
     * The proxy callers use for every request. It is assigned once in the constructor, and each
     * call on it builds a fresh request description without sending anything until the returned
     * stream is subscribed.
     */
    public APIs apis;

    /**
     * Private so the only way to obtain an instance is getInstance, which keeps one Retrofit setup
     * and one shared HTTP client per process.
     */
    private APIService() {
        // Retrofit's client(...) rejects a null client, so DataLayer.mOkHttpClient must already be
        // set before the first getInstance call, or construction throws. The
        // RxJava2CallAdapterFactory from create() makes each returned stream run its call
        // synchronously on whatever scheduler subscribes to it, so callers choose the thread.
        // Retrofit asks converter factories in the order they were added and uses the first that
        // supplies a converter for a type. That is why NullOnEmptyConverterFactory gets each
        // response body before Gson does.
        Retrofit mStoreRestAPI = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(DataLayer.mOkHttpClient)
                //目的是添加RxJava的支持
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(new NullOnEmptyConverterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        // Creates a dynamic proxy for APIs. Retrofit checks each method's annotations when that
        // method is first called, so a malformed annotation shows up as an exception on its first
        // use, not here. A relative path such as "App162/app_flash" resolves against the base URL
        // to ".../admin.php/App162/app_flash". A path starting with "/" would instead drop the
        // "/admin.php" segment.
        apis = mStoreRestAPI.create(APIs.class);
    }

    /**
     * Lazily creates the instance on the first call and returns that same object on every call
     * after it.
     */
    public static APIService getInstance() {
        // The null check is the only guard, so whichever call first finds no instance runs the
        // constructor and builds the Retrofit client.
        if (instance == null) {
            // Building here also reads DataLayer.mOkHttpClient, so this is the point where that
            // client must already exist.
            instance = new APIService();
        }
        // Each caller receives the same object, so all requests share the same base URL,
        // converters and HTTP client.
        return instance;
    }

    public interface APIs {
        //Retrofit是具体网络请求接口
        //api格式：baseUrl + api通名（eg："App160/" 公共部分） + api具体名称（eg：邮箱登录->"emailLogin/"）(没有eg：立即登录->""：即没有api具体名称)
        //修改用户信息
        @FormUrlEncoded
        @POST("App148/app_android_update_user_info")
        Flowable<AckResult> updateUserInfo(@FieldMap Map<String, String> paramMap);

        //直播回看
        @FormUrlEncoded
        @POST("App155/app_flash_jump_live")
        Observable<Result<LiveAndPreView>> flashJumpLive(@Field("id")String id);

        //微信预支付订单
        @FormUrlEncoded
        @POST("App162/getPrePayOrder")
        Observable<WeChatPayOrderResult> getPrePayOrder(@Field("userid")String userid, @Field("total_fee")String total_fee, @Field("play_id")String play_id, @Field("openid")String openid,@Field("source_type")String source_type);
        //source_type 课程类型1：歌单，2课程
        //歌单列表
        @FormUrlEncoded
        @POST("App162/app_home_more")
        Observable<ListResult<SongListInfo>> appHomeMore(@Field("userid")String userid, @Field("type")int type, @Field("playtype") int playtype, @Field("page")int page);

        //获取歌单详情
        //conde=0成功（0未登录，1普通用户，2Vip用户）
        @FormUrlEncoded
        @POST("App162/app_play_list_detail")
        Observable<Result<SongListDetail>> songListDetail(@Field("id")String id, @Field("userid")String userid, @Field("page")int page);

        //获取付费歌单详情
        @FormUrlEncoded
        @POST("App162/app_pay_play_list_detail")
        Observable<Result<ChargeSongListDetail>> chargeSongListDetail(@Field("id")String id, @Field("userid")String userid);

        //歌单评论列表
        @FormUrlEncoded
        @POST("App162/app_play_comment_detail")
        Observable<ListResult<ChargeSongListComment>> chargeSongListCommentList(@Field("play_id")String play_id, @Field("userid")String userid);

        //增加歌单评论
        @FormUrlEncoded
        @POST("App162/app_play_comment")
        Observable< ShortVideoComment>chargeSongListComment(@Field("userid")String userid, @Field("content")String content, @Field("play_id")String play_id);

        //收藏歌单
        //incollect  0取消收藏;1收藏
        @FormUrlEncoded
        @POST("App155/app_play_list_collect")
        Observable<Result> songListCollect(@Field("userid")String userid, @Field("id")String id,@Field("incollect")int incollect);

        //歌单点赞
        @FormUrlEncoded
        @POST("App155/app_play_list_likecount")
        Observable<Result> songListLike(@Field("userid")String userid, @Field("id")String id);

        //搜索接口
        @FormUrlEncoded
        @POST("App164/app_search")
        Flowable<SearchResult> searchMusic(@Field("key")String key, @Field("page")int page);

        //删除歌单评论
        @FormUrlEncoded
        @POST("App162/app_play_comment_delete")
        Observable<AckResult> chargeSongListCommentDelete(@Field("userid")String userid, @Field("comment_id")String comment_id);

        //歌单评论点赞
        //userid 用户标示id
        //comment_id 评论id
        @FormUrlEncoded
        @POST("App162/app_play_comment_vote")
        Observable<AckResult> chargeSongListCommentLike(@Field("userid")String userid, @Field("comment_id")String comment_id);

        //用户基本信息
        @FormUrlEncoded
        @POST("App150/app_user_base_info")
        Observable<Result<UserInfo>> getUserInfo(@Field("userid")String userid);

        //购买
        //coupon_id（-1无卡券）
        @FormUrlEncoded
        @POST("App169/app_buy_pay_video")
        Observable<WeChatPayOrderResult> getWXpayOrder(@Field("userid")String userid, @Field("course_id")String course_id, @Field("coupon_id")String coupon_id, @Field("openid")String openid,@Field("source_type")int source_type);

        //微信自动登录
        @FormUrlEncoded
        @POST("App162/app_weixin_login")
        Observable<MyUserInfo> wechatLogin(@Field("unionid")String unionid, @Field("openid")String openid, @Field("customername")String customername, @Field("photoname")String photoname);
        //微信绑定手机号
        //type 1绑定登陆方式,2微信登录成功
        @FormUrlEncoded
        @POST("App162/app_weixin_bind_phone")
        Flowable<BindResult> wechatBind(@Field("phone")String phone, @Field("unionid")String unionid, @Field("code")String code, @Field("type")String type);
        //微信登录
        @FormUrlEncoded
        @POST("App162/app_weixin_login")
        Flowable<MyUserInfo> weChatLogin(@Field("unionid")String unionid, @Field("openid")String openid, @Field("customername")String customername, @Field("photoname")String photoname);

        //已购歌单
        @FormUrlEncoded
        @POST("App162/app_user_buy_playlist")
        Observable<PurchasedListResult> purchasedList(@Field("userid")String userid);
        //播放统计
        @FormUrlEncoded
        @POST("App147/app_statistics")
        Flowable<AckResult> statistics(@Field("userid")String userid, @Field("audiotype")String audiotype, @Field("platform")String platform, @Field("rid")String rid);

        /**
         * Posts one event for the resource rid on behalf of userid and returns an AckResult.
         * Unlike statistics above, it sends neither audiotype nor platform.
         */
        @FormUrlEncoded
        @POST("App166/app_qitianzheninst_statistics")
        Flowable<AckResult> inst_statistics(@Field("userid")String userid, @Field("rid")String rid);

        /**
         * Posts a time span for resource rid. st and et are longs sent as decimal text exactly as
         * passed, so st=1500 and et=4200 go out as "st=1500&et=4200", and no ordering between them
         * is checked here.
         */
        @FormUrlEncoded
        @POST("App166/app_qitianzheninst_duration")
        Flowable<AckResult> inst_duration(@Field("userid")String userid, @Field("st")long st, @Field("et")long et,@Field("rid")String rid);

        //歌单点歌兑换次数接口
        @FormUrlEncoded
        @POST("App168/buy_goods_exchange_play")
        Flowable<ExchangeSongListResult> exchangeSongList(@Field("userid")String userid, @Field("order_number")String order_number);

        //付费课程兑换券
        @FormUrlEncoded
        @POST("App169/app_buy_pay_free/")
        Flowable<AckMsgResult> couponFreeBuy(@Field("source_type")int source_type, @Field("userid")String userid, @Field("course_id")String course_id,@Field("coupon_id")String coupon_id);

        //收藏音频，课程，歌单之前为我的收藏
        @FormUrlEncoded
        @POST("App159/app_get_collect_data")
        Observable<MyCollectResult> collectData(@Field("userid")String userid);

        /**
         * The userid is placed into the URL path rather than the body. Retrofit percent-encodes it
         * and throws if it is null, so "42" yields ".../admin.php/App169/app_my_coupon/userid/42".
         */
        @GET("App169/app_my_coupon/userid/{userid}")
        Flowable<CouponListResult> myCoupon(@Path("userid")String userId);

        //点歌的购买列表
        @GET("App169/app_user_buy_data/buytype/1/userid/{userid}/page/{page}")
        Flowable<PurchaseSongListResult> purchaseSongList(@Path("userid")String userId, @Path("page")int page);

        //课程的购买列表
        @GET("App169/app_user_buy_data/buytype/2/userid/{userid}/page/{page}")
        Flowable<PurchaseLessonResult> purchaseLesson(@Path("userid")String userId, @Path("page")int page);

        /**
         * This overload shares the Java name of the GET variant above but posts buytype as a form
         * field. The GET variants fix buytype to 1 for song lists and 2 for lessons, while this
         * one lets the caller pick. Java chooses between them by argument count: (String, int)
         * reaches the GET version and (String, int, int) reaches this one. It returns the same
         * PurchasedListResult type as purchasedList.
         */
        @FormUrlEncoded
        @POST("App169/app_user_buy_data")
        Observable<PurchasedListResult> purchaseLesson(@Field("userid")String userId ,@Field("buytype")int  buytype, @Field("page")int page);

        //课程相关接口
        //课程首页接口
        @FormUrlEncoded
        @POST("App164/app_parents_school_course")
        Observable<ParentCollegeResult> getParenting(@Field("page")String page);

        //家长课堂视频
        @FormUrlEncoded
        @POST("App164/app_parents_school_video")
        Observable<ParentClassroomResult> getParentClassroom(@Field("page")String page);

        //家长学院
        @FormUrlEncoded
        @POST("App159/app_parents_school")
        Observable<ParentCollegeResult> parentCollege(@Field("userid")String userid);

        //视频和直播课程
        @FormUrlEncoded
        @POST("App159/app_parents_school")
        Observable<WonderfulLiveResult> moreWonderfulLive(@Field("userid")String userid, @Field("page")int page, @Field("videotype")int videotype);

        //更多视频和直播课程
        @FormUrlEncoded
        @POST("App159/app_parents_school_video")
        Observable<ParentingVideoResult> moreParentingVideo(@Field("userid")String userid, @Field("page")int page, @Field("videotype")int videotype);

        //点击量埋点
        @FormUrlEncoded
        @POST("App158/app_click_category/user_click")
        Observable<Result> buryingPoint(@Field("user_click")String user_click);

        //视频课程详情
        @FormUrlEncoded
        @POST("App164/app_pay_video_course_detail")
        Observable<ListResult<CourseListInfo>> getCourseList(@Field("id")String id, @Field("userid")String userid);

        /**
         * Returns a single CourseDetail wrapped in Result for the course id and user. Its path is
         * app_pay_video_course, while getCourseList above posts to app_pay_video_course_detail, so
         * the two paths must not be swapped when either is edited.
         */
        @FormUrlEncoded
        @POST("App164/app_pay_video_course")
        Observable<Result<CourseDetail>> getCourseDetail(@Field("id")String id, @Field("userid")String userid);

        /**
         * Looks up one video by video_id alone and sends no userid. It returns one CourseListInfo,
         * the same type as the items in getCourseList's list.
         */
        @FormUrlEncoded
        @POST("App164/app_pay_video_detail")
        Observable<Result<CourseListInfo>> courseVideoDetail(@Field("video_id")String video_id);

        //课程评论列表
        //id 课程id
        //userid 用户id
        @FormUrlEncoded
        @POST("App164/app_pay_video_comment_detail")
        Observable<ListResult<ChargeSongListComment>> getCourseComment(@Field("id")String id, @Field("userid")String userid);

        //课程视频评论列表
        //video_id 视频id
        //userid 用户id
        //page页码
        @FormUrlEncoded
        @POST("App164/app_pay_video_comment_list_detail")
        Observable<ListResult<ChargeSongListComment>> getCoursePlayComment(@Field("video_id")String video_id, @Field("userid")String userid,@Field("page")int page);

        //课程评论
        //userid用户id
        //content评论内容
        //course_id课程id
        @FormUrlEncoded
        @POST("App164/app_pay_video_comment")
        Observable<ShortVideoComment> courseComment(@Field("userid")String userid, @Field("content")String content, @Field("course_id")String course_id);

        //课程视频播放统计
        //video_id视频id
        //userid 用户id
        @FormUrlEncoded
        @POST("App164/app_pay_video_count")
        Observable<AckResult> coursePlayStatistics(@Field("video_id")String video_id, @Field("userid")String userid);

        //删除课程评论
        //userid用户id
        //comment_id评论id
        @FormUrlEncoded
        @POST("App164/app_video_comment_delete")
        Observable<AckResult> courseCommentDelete(@Field("userid")String userid, @Field("comment_id")String comment_id);

        //课程评论点赞
        //userid用户id
        //comment_id评论id
        @FormUrlEncoded
        @POST("App164/app_pay_video_comment_vote")
        Observable<AckResult> courseCommentLike(@Field("userid")String userid, @Field("comment_id")String comment_id);

        //课程视频评论
        //userid用户id
        //content评论内容
        //video_id视频id
        @FormUrlEncoded
        @POST("App164/app_pay_video_detail_comment")
        Observable<ShortVideoComment> courseDetailComment(@Field("userid")String userid, @Field("content")String content, @Field("video_id")String video_id);

        //删除课程视频评论
        //userid用户id
        //comment_id评论id
        @FormUrlEncoded
        @POST("App164/app_video_comment_detail_delete")
        Observable<AckResult> coursePlayCommentDelete(@Field("userid")String userid, @Field("comment_id")String comment_id);

        //课程视频评论点赞
        //userid用户id
        //comment_id评论id
        @FormUrlEncoded
        @POST("App164/app_pay_video_detail_comment_vote")
        Observable<AckResult> coursePlayCommentLike(@Field("userid")String userid, @Field("comment_id")String comment_id);

        //注册
        @FormUrlEncoded
        @POST("App153/app_reg_new")
        Flowable<MyUserInfo> register(@Field("phone") String phone, @Field("password") String password, @Field("code") String code);

        //登录
        @FormUrlEncoded
        @POST("App153/app_login_new")
        Flowable<MyUserInfo> passwordLogin(@Field("phone") String phone, @Field("password") String password);

        //发送验证码
        @FormUrlEncoded
        @POST("App153/app_send_sms")
        Flowable<AckResult> oldGetSms(@Field("phone") String phone, @Field("smstype") int smstype);

        /**
         * Takes the same phone and smstype fields as oldGetSms but posts to an App164 path, so
         * both ask for a code by phone and differ only in endpoint. smstype is sent as its decimal
         * text.
         */
        @FormUrlEncoded
        @POST("App164/app_login_send_sms")
        Flowable<AckResult> sendLoginSms(@Field("phone") String phone, @Field("smstype") int smstype);


        //修改密码
        @FormUrlEncoded
        @POST("App153/app_change_password_new")
        Flowable<MyUserInfo> updatePassword(@Field("phone") String phone, @Field("password") String password, @Field("code") String code);

        //短信验证登录
        @FormUrlEncoded
        @POST("App164/app_phone_sms_login")
        Flowable<MyUserInfo> smsLogin(@Field("phone") String phone, @Field("code") String code);

        //首页type=0,1,2给定参数请求不同的首页数据,其他参数为默认
        @FormUrlEncoded
        @POST("App160/app_home_module")
        Observable<HomeTypeResult> homeModule(@Field("type")String type);

        //QT推荐cid=1，餐桌礼仪cid=2，读书听音cid=4，益智频道cid=5
        @FormUrlEncoded
        @POST("App133/appGetCategoryTypeIcons")
        Observable<ArrayList<DalneTroClass>> dalnetroModule(@Field("cid")String cid);

        //飞燕榜
        //userid用户id,对应登陆接口产生的id
        //type=1为飞燕榜,type=3为音频榜(默认代入type=1)
        //nexttype=1为周榜，nexttype=2为月榜，nexttype=3为总榜
        //page页码
        //audiotype=1(默认飞燕榜)为主播榜,audiotype=2为音频榜
        @FormUrlEncoded
        @POST("App159/app_announcer_audio_more")
        Observable<ListResult<MusicRank>> radioRank(@Field("userid")String userid, @Field("type")String type, @Field("page")String page, @Field("nexttype")String nexttype);

        //音频榜
        @FormUrlEncoded
        @POST("App159/app_announcer_audio_more")
        Observable<ListResult<MusicRank>> radioRank(@Field("userid")String userid, @Field("type")String type, @Field("page")String page, @Field("nexttype")String nexttype, @Field("audiotype")String audiotype);

        //电台界面
        @GET("App159/app_announcer_audio")
        Observable<AnchorStationResult> anchorStation();

        //主播收听排行榜
        @FormUrlEncoded
        @POST("App159/app_hot_announcer_new")
        Observable<AnchorListInfo> anchorRank(@Field("page")String page);

        //主播详情接口
        //errcode=0正确返回数据,errcode=1错误
        @FormUrlEncoded
        @POST("App159/app_announcer_resource_new")
        Observable<AnchorIntroResult> anchorIntro(@Field("userid")String userid, @Field("announcer_userid")String announcer_userid, @Field("page")String page);

        //为主播加入点赞数
        @FormUrlEncoded
        @POST("App159/app_add_announcer_points")
        Observable<Result> announcerPoints(@Field("userid")String userid, @Field("announcer_userid")String announcer_userid);

        //电台首页banner位置
        @FormUrlEncoded
        @POST("App159/app_flash_jump_announcer_detail")
        Observable<Result<AnchorStationTopPic>> anchorEventInfo(@Field("id")String id);

        //主播音频列表
        @FormUrlEncoded
        @POST("App151/app_announcer_resource")
        Observable<ListResult<Music>> anchorMusicList(@Field("userid")String userid, @Field("aid")String aid, @Field("page")String page);

        //用户关注主播操作
        //following_userid动作发起者id
        //followed_userid被关注id
        //actiontype 1关注;0取消关注
        @FormUrlEncoded
        @POST("App150/app_user_follow_user")
        Observable<Result> anchorFollow(@Field("following_userid")String following_userid, @Field("followed_userid")String followed_userid, @Field("type")String actiontype);

        //音频点赞接口
        @FormUrlEncoded
        @POST("App159/app_add_like_resource")
        Observable<Result> musicLike(@Field("rid")String rid, @Field("userid")String userid, @Field("audiotype")String audiotype);

        //获取音频喜欢的状态
        //userid 非强制
        //audiotype  1电台 ，2音频（默认，不传为音频）3主播
        @FormUrlEncoded
        @POST("App159/app_is_like")
        Observable<MusicLikeResult> musicLikeState(@Field("rid")String rid, @Field("userid")String userid, @Field("audiotype")String audiotype);

        //删除音频的点赞
        @FormUrlEncoded
        @POST("App159/app_delete_like_resource")
        Observable<Result> musicCancelLike(@Field("rid")String rid, @Field("userid")String userid, @Field("audiotype")String audiotype);

        //加入收藏
        @FormUrlEncoded
        @POST("App149/app_add_collect_category")
        Observable<Result> addCollect(@Field("userid")String userid, @Field("name")String name);

        //删除收藏分组  cid需要用逗号分隔
        @FormUrlEncoded
        @POST("App149/app_delete_collect_category")
        Observable<Result> deleteCollectGroup(@Field("userid")String userid, @Field("cid")String cid);

        //删除收藏音频接口  audiotype 1电台，2音频默认传2  rid 需要用逗号隔开
        @FormUrlEncoded
        @POST("App149/app_delete_collect_resource")
        Observable<Result> deleteMusic(@Field("userid")String userid, @Field("rid")String rid, @Field("audiotype")String audiotype);

        //解除收藏
        @FormUrlEncoded
        @POST("App149/app_delete_collect_resource")
        Observable<AckResult> cancelCollectResource(@Field("rid")String rid, @Field("userid")String userid);


        //获取音频收藏状态
        //audiotype  1 电台，2音频，3主播
        //userid 用户登录的id
        //rid
        @FormUrlEncoded
        @POST("App159/app_is_collect")
        Observable<MusicLikeResult> musicCollectState(@Field("rid")String rid, @Field("userid")String userid, @Field("audiotype")String audiotype);

        //发送评论
        //rid:音频id
        //userid：用户id
        //content：发送的内容
        //audiotype：1电台,2音频(默认)3主播
        @FormUrlEncoded
        @POST("App162/app_add_resource_comment")
        Observable<ShortVideoComment> musicComment(@Field("rid")String rid, @Field("audiotype")String audiotype, @Field("userid")String userid, @Field("content")String content);


        //评论信息接口
        @FormUrlEncoded
        @POST("App150/app_resource_comments")
        Observable<MusicCommentInfoResult> musicCommentInfo(@Field("rid")String rid, @Field("audiotype")String audiotype, @Field("userid")String userid, @Field("page")String page);

        //评论点赞接口
        //cid:评论id，type:1点赞，2取消赞
        @FormUrlEncoded
        @POST("App149/app_vote_comment")
        Observable<Result> musicLikeComment(@Field("cid")String cid, @Field("type")String type, @Field("userid")String userid);

        //记录直播预约信息
        //userid:用户Id
        //preview_id：预览id
        //phone：手机号
        @FormUrlEncoded
        @POST("App152/app_preview_confirm")
        Observable<Result> liveReservation(@Field("preview_id")String preview_id, @Field("phone")String phone, @Field("userid")String userid);


        //绘本听音多级栏目接口请求
        //page 页码
        //userid 用户id
        @FormUrlEncoded
        @POST("App151/app_record_categorys_content")
        Observable<ListResult<Music>> pictureBookListen(@Field("page")String page, @Field("userid")String userid);

        //绘本阅读
        @FormUrlEncoded
        @POST("App144/app_book_list")
        Observable<ListResult<PictureBookLook>> pictureBookLook(@Field("page")String page);

        //启动页图片切换
        @GET("App162/app_flash")
        Observable<ArrayList<Advertise>> advertise();

        //版本更新
        @FormUrlEncoded
        @POST("App163/app_version")
        Observable<UpdateInfoResult> versionUpdate(@Field("type")String type, @Field("version")String version);

        //-------------------------------------------------------短视频接口------------------
        //短视频上传视频信息
        //userid 用户id
        //title 视频标题
        //frontcover 视频封面
        //activity_id 活动id，比赛活动id
        //video_url 视频链接
        //file_id 七牛视频id
        //duration  视频播放时长
        @FormUrlEncoded
        @POST("App154/app_upload_short_video")
        Observable<UploadVideoInfo> uploadVideoMsg(@Field("userid")String userid, @Field("title")String title, @Field("frontcover")String frontcover, @Field("activity_id")String activity_id, @Field("video_url")String video_url, @Field("file_id")String file_id,@Field("duration")String duration);

        //短视频点赞
        //userid 用户id
        //file_id 七牛视频id
        @FormUrlEncoded
        @POST("App154/app_short_video_likecount")
        Observable<ShortVideoLike> likeShortVideo(@Field("userid")String userid, @Field("file_id")String file_id);

        //保存观看视频次数
        //file_id 七牛视频id
        @FormUrlEncoded
        @POST("App154/app_short_video_viewercount")
        Observable<AckResult> shortVideoViewerCount(@Field("file_id")String file_id);


        //短视频评论
        //userid 用户id
        //file_id 七牛视频id
        //content 内容
        @FormUrlEncoded
        @POST("App154/app_short_video_comment")
        Observable <ShortVideoComment>shortVideoComment(@Field("userid")String userid, @Field("file_id")String file_id, @Field("content")String content);

        //短视频评论列表
        //userid 用户id(0代表未登陆)
        //file_id 七牛视频id
        //page 页码
        @FormUrlEncoded
        @POST("App154/app_short_video_comment_detail")
        Observable<ShortVideoCommentList> shortVideoCommentList(@Field("userid")String userid, @Field("file_id")String file_id, @Field("page")int page);

        //视频赛事接口（顶部的三个按钮）
        @GET("App154/app_video_activity")
        Observable<ShortVideoActivityResult> videoActivity();

        //视频最热接口
        //userid 用户id
        //page 页码
        @FormUrlEncoded
        @POST("App154/app_hot_short_video")
        Observable<ShortVideoDetailResult> videoDetail(@Field("userid")String userid, @Field("page")int page);

        //视频详情页接口
        //userid 用户id
        //file_id 七牛id
        @FormUrlEncoded
        @POST("App154/app_short_video_detail")
        Observable<ShortVideoResult> shortVideoDetail(@Field("userid")String userid, @Field("file_id")String file_id);

        //短视频评论点赞
        //userid 用户id
        //comment_id 评论id
        @FormUrlEncoded
        @POST("App154/app_short_video_comment_vote")
        Observable<AckResult> shortVideoCommentLike(@Field("userid")String userid, @Field("comment_id")String comment_id);

        //删除短视频评论
        //userid 用户id
        //comment_id 评论id
        @FormUrlEncoded
        @POST("App154/app_short_video_comment_delete")
        Observable<AckResult> shortVideoCommentDelete(@Field("userid")String userid, @Field("comment_id")String comment_id);

        //----------------短视频接口----------------------------------

        //增加赠送次数接口
        @FormUrlEncoded
        @POST("App154/app_add_points")
        Observable<AddPoint> addPoints(@Field("userid")String userid, @Field("type")String type);

        //最热接口
        @FormUrlEncoded
        @POST("App166/app_hot_data")
        Observable<HotData> hotData(@Field("platform")int platform);

        //搜索热词接口
        @GET("App164/app_keys")
        Flowable<Result<ArrayList<SearchKey>>> fetchHotSearchKey();

        //获取搜索详情
        //search_key要搜索的关键词
        @FormUrlEncoded
        @POST("App164/app_get_search_keys")
        Flowable<AckResult> appGetSearchKey(@Field("search_key")String search_key);
    }
}
