/*
 * Holds the server addresses the app calls, each built by appending a versioned path to
 * MKApplicationLike.BASE_URL when ApiUrls is first initialized. Every field is a public static
 * String that is not final, so callers read whatever value the field holds at call time, and any
 * code can reassign one. The fields are grouped by feature: login and configuration, live
 * streaming, short video, games, quiz, withdrawal, friends and video lists. A later block gives
 * second names to some of these addresses by copying the reference of a field declared above it,
 * and two fields after that block build their own paths.
 */
package com.soltarix.mktv.api;

import com.soltarix.mktv.MKApplicationLike;

/**
 * Has no constructor or methods of its own. Static initialization runs the field initializers from
 * top to bottom in the order written, and the alias block near the end depends on that order.
 */
public class ApiUrls {

    /**
     * Paths have no leading slash, so BASE_URL must end with the separator itself. Plain string
     * concatenation inserts nothing between the parts: with a base of "B" this field is exactly
     * "Bv2/user/auth/get-js-url".
     */
    public static String userAuthJsUrl = MKApplicationLike.BASE_URL + "v2/user/auth/get-js-url";
    /**
     * The version is written into each literal rather than held in a shared constant. This group
     * mixes v2 (JS URL, captcha) with v1 (phone captcha, third token), so changing one path's
     * version leaves the others as they are.
     */
    public static String userAuthCaptcha = MKApplicationLike.BASE_URL + "v2/user/auth/captcha";
    /**
     * userSendCaptcha near the end of the class is set from this field, so after initialization
     * both names hold the same string reference.
     */
    public static String userAuthPhoneCaptcha = MKApplicationLike.BASE_URL + "v1/user/auth/get-phone-captcha";
    public static String userAuthThirdToken = MKApplicationLike.BASE_URL + "v1/user/auth/third-token";
    /**
     * The concatenation runs once, while ApiUrls is being initialized. If BASE_URL ever holds a
     * different value afterwards, this field and every other one here keep the string built from
     * the earlier value.
     */
    public static String historyReporterAppErr = MKApplicationLike.BASE_URL + "v1/history/reporter/apperr";

    //初始化配置数据
    public static String initConfig = MKApplicationLike.BASE_URL + "v1/config/init/config";
    /**
     * Shares the v1/config/init prefix with initGiftList, initCommodity, initFrame and
     * initCoinExchange further down. Each field spells out its own prefix, so moving this group to
     * a new path means editing every field in it.
     */
    public static String initVersion = MKApplicationLike.BASE_URL + "v1/config/init/version";
    /**
     * Lives under v1/config even though its name speaks of video; it is grouped with the startup
     * configuration calls above it.
     */
    public static String videoConfigSpeakList = MKApplicationLike.BASE_URL + "v1/config/video-config/speak-list";

    //用户登录、注册相关
    public static String userAuthLogin = MKApplicationLike.BASE_URL + "v1/user/auth/login";
    /**
     * The third-party login paths differ from the plain login path only in the last segment under
     * v1/user/auth.
     */
    public static String userAuthQqLogin = MKApplicationLike.BASE_URL + "v1/user/auth/qqlogin";
    public static String userAuthWxLogin = MKApplicationLike.BASE_URL + "v1/user/auth/wxlogin";
    /**
     * Logout sits under v1/user/user, not under the v1/user/auth prefix the login calls use.
     */
    public static String userLogout = MKApplicationLike.BASE_URL + "v1/user/user/logout";

    //用户信息相关(个人中心)
    public static String userInfoDetail = MKApplicationLike.BASE_URL + "v1/user/info/userdetail";
    /**
     * USER_INFO in the alias block copies userInfoDetail, not this field.
     */
    public static String userInfoSimple = MKApplicationLike.BASE_URL + "v1/user/info/usersimple";

    //预告
    public static String trailer = MKApplicationLike.BASE_URL + "v1/trailer";
    /**
     * Built straight from BASE_URL rather than from trailer, so changing trailer at runtime leaves
     * this path unchanged.
     */
    public static String trailerOrder = MKApplicationLike.BASE_URL + "v1/trailer/order";

    //首页相关
    public static String homeLiveList = MKApplicationLike.BASE_URL + "v3/video/home-live-list";
    /**
     * The home live list uses v3 under video, while the short-video lists beside it use v2 or v1
     * under short/video.
     */
    public static String shortVideoVideoList = MKApplicationLike.BASE_URL + "v2/short/video/video-list";
    public static String shortVideoList = MKApplicationLike.BASE_URL + "v2/short/video/list";
    /**
     * The recommend and banner lists are still v1 while the two lists above are v2.
     */
    public static String shortVideoRecommendList = MKApplicationLike.BASE_URL + "v1/short/video/recommend-list";
    public static String shortVideoBannerList = MKApplicationLike.BASE_URL + "v1/short/video/banner-list";
    public static String homeBanner = MKApplicationLike.BASE_URL + "v1/home/banner";
    public static String homeAttentionLive = MKApplicationLike.BASE_URL + "v1/home/attention-live";
    public static String homeFriendRecommend = MKApplicationLike.BASE_URL + "v1/home/friend/recommend";
    /**
     * Ends the home group; the friend recommend and batch-add calls sit under v1/home, unlike the
     * friend calls under v1/user/friend and v1/user/friends.
     */
    public static String homeFriendBatchAdd = MKApplicationLike.BASE_URL + "v1/home/friend/batch-add";

    //榜单相关
    public static String rankingPeachRanking = MKApplicationLike.BASE_URL + "v1/ranking/peach-ranking";

    /**
     * The alias block gives these two ranking paths second names: RANK_LIST_BY_TYPE copies the
     * peach ranking above and RANK_LIST_BY_USER_ID copies this field.
     */
    public static String rankingFansRanking = MKApplicationLike.BASE_URL + "v1/ranking/fans-ranking";

    //赠送礼物
    public static String userGiftSend = MKApplicationLike.BASE_URL + "v1/user/gift/send";
    /**
     * The gift list is fetched under v1/config/init, while sending a gift uses the v1/user/gift
     * path above.
     */
    public static String initGiftList = MKApplicationLike.BASE_URL + "v1/config/init/giftlist";

    //道具背包
    public static String userItems = MKApplicationLike.BASE_URL + "v1/user/user/items";

    //绑定
    public static String userBind = MKApplicationLike.BASE_URL + "v1/user/user/bind";

    // 游戏相关
    public static String gameList = MKApplicationLike.BASE_URL + "v1/game/game-list";
    /**
     * The game lifecycle paths share the v1/game prefix. CLOSE_GAME in the alias block copies
     * gameClose.
     */
    public static String gameStart = MKApplicationLike.BASE_URL + "v1/game/start-game";
    public static String gameData = MKApplicationLike.BASE_URL + "v1/game/game-data";
    public static String gameClose = MKApplicationLike.BASE_URL + "v1/game/close-game";

    // 直播推流
    public static String livePublish = MKApplicationLike.BASE_URL + "v1/live/publish";
    /**
     * The v1 and v2 publish paths are separate fields. Nothing here picks between them; each
     * caller chooses which one to read.
     */
    public static String livePublishV2 = MKApplicationLike.BASE_URL + "v2/live/publish";
    public static String liveEnd = MKApplicationLike.BASE_URL + "v1/live/end";
    /**
     * END_LIVE and STOP_LIVE both copy the v1 liveEnd above. No alias refers to this v2 path.
     */
    public static String liveEndV2 = MKApplicationLike.BASE_URL + "v2/live/end";

    // im信息
    public static String userImToken = MKApplicationLike.BASE_URL + "v1/user/user/im-token";

    // 主播录播相关
    public static String anchorVideoInfo = MKApplicationLike.BASE_URL + "v1/anchor/video/info";

    // 直播禁言相关
    public static String liveUserGagList = MKApplicationLike.BASE_URL + "v1/live/user/gag-list";
    public static String liveUserGagAdd = MKApplicationLike.BASE_URL + "v1/live/user/gag-add";
    /**
     * Gag add and delete are separate endpoints rather than one call with a flag; each is a
     * sibling of gag-list under v1/live/user.
     */
    public static String liveUserGagDel = MKApplicationLike.BASE_URL + "v1/live/user/gag-del";

    // 短视频
    public static String shortVideoMyVideoList = MKApplicationLike.BASE_URL + "v2/short/video/my-video-list";
    /**
     * Sits under v1/anchor, not under short/video like the other fields in this group.
     */
    public static String anchorVideoList = MKApplicationLike.BASE_URL + "v1/anchor/video-list";
    public static String livePlaybackDelete = MKApplicationLike.BASE_URL + "v1/live/playback/delete";

    // 直播互动相关
    public static String liveViewerEnter = MKApplicationLike.BASE_URL + "v1/live/viewer-enter";
    public static String liveFloatingScreen = MKApplicationLike.BASE_URL + "v1/live/floating-screen";
    public static String liveViewerSignout = MKApplicationLike.BASE_URL + "v1/live/viewer-signout";
    /**
     * Placed with the live interaction calls but built under v3/video, the same prefix as
     * homeLiveList.
     */
    public static String homeLiveFilter = MKApplicationLike.BASE_URL + "v3/video/home-live-filter";
    public static String livePlayback = MKApplicationLike.BASE_URL + "v1/live/playback";
    public static String livePlaybackEnd = MKApplicationLike.BASE_URL + "v1/live/playback/end";
    /**
     * Uses the v1/anchor prefix like anchorVideoInfo and anchorVideoList, though it is declared in
     * a different group.
     */
    public static String anchorVideoCount = MKApplicationLike.BASE_URL + "v1/anchor/video/count";

    // 短视频推流
    public static String shortVideoPublish = MKApplicationLike.BASE_URL + "v1/short/video/publish";
    /**
     * The ordinary and interaction publish variants nest under v2/short/video/publish. The ugc
     * forms add one more segment to the ordinary path.
     */
    public static String shortVideoPublishOrdinary = MKApplicationLike.BASE_URL + "v2/short/video/publish/ordinary";
    public static String shortVideoPublishOrdinaryUgc = MKApplicationLike.BASE_URL + "v2/short/video/publish/ordinary/ugc";
    public static String shortVideoPublishInteractionUgc = MKApplicationLike.BASE_URL + "v2/short/video/publish/interaction/ugc";
    /**
     * SHORT_VIDEO_END_INFO in the alias block copies this v1 path.
     */
    public static String shortVideoEnd = MKApplicationLike.BASE_URL + "v1/short/video/end";
    public static String shortVideoNew = MKApplicationLike.BASE_URL + "v2/short/video/new";
    public static String shortVideoHotVideoList = MKApplicationLike.BASE_URL + "v2/short/video/hot-video-list";
    /**
     * The v2 hot and hot-video-list paths are separate fields with different last segments.
     */
    public static String shortVideoHot = MKApplicationLike.BASE_URL + "v2/short/video/hot";

    // 短视频观看相关接口
    public static String shortVideoDramaInfo = MKApplicationLike.BASE_URL + "v1/short/video/drama/info";
    /**
     * Many fields in this group come in pairs: a v1 path and a V2-suffixed field whose path
     * differs only in the version segment. Each field is built on its own, so changing one member
     * of a pair does not change the other.
     */
    public static String shortVideoDramaInfoV2 = MKApplicationLike.BASE_URL + "v2/short/video/drama/info";
    public static String shortVideoReport = MKApplicationLike.BASE_URL + "v1/short/video/report";
    public static String shortVideoReportV2 = MKApplicationLike.BASE_URL + "v2/short/video/report";
    public static String shortVideoDelete = MKApplicationLike.BASE_URL + "v1/short/video/delete";
    public static String shortVideoDeleteV2 = MKApplicationLike.BASE_URL + "v2/short/video/delete";
    public static String shortVideoShareInfo = MKApplicationLike.BASE_URL + "v1/short/video/share/info";
    /**
     * Five names in the alias block copy this v2 share path: DRAMA_TOPIC_SHARE_INFO,
     * SHARE_URL_NORMAL, SHORT_VIDEO_SHARE_INFO, TOPIC_SHARE_INFO and shareUrl. No alias copies the
     * v1 form.
     */
    public static String shortVideoShareInfoV2 = MKApplicationLike.BASE_URL + "v2/short/video/share/info";
    public static String shortVideoWatch = MKApplicationLike.BASE_URL + "v1/short/video/watch";
    public static String shortVideoWatchV2 = MKApplicationLike.BASE_URL + "v2/short/video/watch";
    /**
     * Has no v1 counterpart; the interaction watch call exists only as a v2 path.
     */
    public static String shortVideoWatchInteraction = MKApplicationLike.BASE_URL + "v2/short/video/watch-interaction";
    public static String shortVideoPraise = MKApplicationLike.BASE_URL + "v1/short/video/praise";
    public static String shortVideoPraiseV2 = MKApplicationLike.BASE_URL + "v2/short/video/praise";
    public static String shortVideoCancelPraise = MKApplicationLike.BASE_URL + "v1/short/video/cancel-praise";
    public static String shortVideoCancelPraiseV2 = MKApplicationLike.BASE_URL + "v2/short/video/cancel-praise";
    public static String shortVideoApplySignature = MKApplicationLike.BASE_URL + "v1/short/video/apply-signature";
    /**
     * QCLOUD_SIGNATURE in the alias block copies this v2 field, not the v1 form above it.
     */
    public static String shortVideoApplySignatureV2 = MKApplicationLike.BASE_URL + "v2/short/video/apply-signature";
    /**
     * SHARE_COUNT_URL and SHORT_VIDEO_SHARE_REPORT both copy this field.
     */
    public static String shortVideoShareStatistics = MKApplicationLike.BASE_URL + "v2/short/video/share-statistics";
    public static String shortVideoPlayStatistics = MKApplicationLike.BASE_URL + "v2/short/video/play-statistics";
    /**
     * WATCH_TIME_URL copies this field. The path segment is kept exactly as the server expects it,
     * so it must not be changed to match the field name.
     */
    public static String shortVideoWatchStatics = MKApplicationLike.BASE_URL + "v2/short/video/watch/statics";
    public static String shortVideoExample = MKApplicationLike.BASE_URL + "v2/short/video/example";
    /**
     * JOIN_TOPIC and joinTopicUrl both copy this field.
     */
    public static String shortVideoTopicCheck = MKApplicationLike.BASE_URL + "v2/short/video/topic/check";

    // 任务系统接口
    public static String taskTaskList = MKApplicationLike.BASE_URL + "v1/user/task/task-list";
    public static String taskReceiveTask = MKApplicationLike.BASE_URL + "v1/user/task/receive-task";
    public static String taskUpdateView = MKApplicationLike.BASE_URL + "v1/user/task/update-view";
    public static String taskHasReceive = MKApplicationLike.BASE_URL + "v1/user/task/task-has-receive";
    public static String taskVideoList = MKApplicationLike.BASE_URL + "v1/user/task/task-video-list";
    /**
     * Declared among the task calls but built under v1/live. SHARE_INFO in the alias block copies
     * it.
     */
    public static String liveShare = MKApplicationLike.BASE_URL + "v1/live/share";
    public static String taskShareTask = MKApplicationLike.BASE_URL + "v1/user/task/share-task";
    // 用户关系
    public static String friendAttentionList = MKApplicationLike.BASE_URL + "v1/user/friend/attentionlist";
    public static String friendBeAttentionList = MKApplicationLike.BASE_URL + "v1/user/friend/beattentionlist";
    public static String friendAdd = MKApplicationLike.BASE_URL + "v1/user/friend/add";
    /**
     * This v1/user/friend group is separate from the v1/user/friends group further down; the two
     * prefixes differ by one letter and are not interchangeable.
     */
    public static String friendDel = MKApplicationLike.BASE_URL + "v1/user/friend/del";
    // 背包
    public static String backpackTicketList = MKApplicationLike.BASE_URL + "v1/backpack/ticket-list";
    public static String backpackReceiveTicket = MKApplicationLike.BASE_URL + "v1/backpack/receive-ticket";
    /**
     * The ticket list, receive and exchange calls share the v1/backpack prefix, apart from the
     * v1/user/user/items path of the item bag group above.
     */
    public static String backpackExchangeTicket = MKApplicationLike.BASE_URL + "v1/backpack/exchange-ticket";
    // H5动态图标
    public static String webDynamicEntries = MKApplicationLike.BASE_URL + "v1/config/web-dynamic-entries";
    // 修改个人信息
    public static String userModify = MKApplicationLike.BASE_URL + "v1/user/user/modify";
    // 搜索
    public static String searchUserSearch = MKApplicationLike.BASE_URL + "v1/search/user-search";
    public static String searchVideoSearch = MKApplicationLike.BASE_URL + "v1/search/video-search";
    /**
     * The user and video search paths share v1/search with the hot-search path.
     */
    public static String searchHot = MKApplicationLike.BASE_URL + "v1/search/search-hot";
    // 商品、头像框兑换
    public static String initCommodity = MKApplicationLike.BASE_URL + "v1/config/init/commodity";
    public static String initFrame = MKApplicationLike.BASE_URL + "v1/config/init/frame";
    /**
     * Commodity and frame lists come from v1/config/init, while the exchange itself goes under
     * v1/user/exchange, the same prefix exchangeCoin uses further down.
     */
    public static String exchangePhotoFrame = MKApplicationLike.BASE_URL + "v1/user/exchange/exchange-photo-frame";

    // 消费记录
    public static String billRechargeBill = MKApplicationLike.BASE_URL + "v1/user/bill/rechargebill";
    /**
     * The recharge and consume bills share v1/user/bill; the order and check calls below use
     * v1/user/pay.
     */
    public static String billConsumeBill = MKApplicationLike.BASE_URL + "v1/user/bill/consumebill";
    public static String payZfbOrder = MKApplicationLike.BASE_URL + "v1/user/pay/zfborder";
    public static String payWxOrder = MKApplicationLike.BASE_URL + "v1/user/pay/wxorder";
    /**
     * The pay check is built independently of the two order paths above it and shares only the
     * v1/user/pay prefix with them.
     */
    public static String payCheck = MKApplicationLike.BASE_URL + "v1/user/pay/check";

    // 提现相关
    public static String withdrawProfitInfo = MKApplicationLike.BASE_URL + "v1/withdraw/profit-info";
    /**
     * The withdrawal group shares v1/withdraw, but its segments nest to different depths, from
     * withdraw/go to withdraw/first-bind/pay-account. Each literal must be kept exactly as
     * written.
     */
    public static String withdrawFirstBindPayAccount = MKApplicationLike.BASE_URL + "v1/withdraw/first-bind/pay-account";
    public static String withdrawBindPayAccount = MKApplicationLike.BASE_URL + "v1/withdraw/bind/pay-account";
    public static String withdrawGo = MKApplicationLike.BASE_URL + "v1/withdraw/go";
    public static String withdrawSetPassword = MKApplicationLike.BASE_URL + "v1/withdraw/set/password";
    /**
     * The password calls (set, verify, update, getback, isset) each have their own field; none is
     * derived from another.
     */
    public static String withdrawVerifyPassword = MKApplicationLike.BASE_URL + "v1/withdraw/verify/password";
    public static String withdrawUpdatePassword = MKApplicationLike.BASE_URL + "v1/withdraw/update/password";
    public static String withdrawGetbackPassword = MKApplicationLike.BASE_URL + "v1/withdraw/getback/password";
    public static String withdrawInfo = MKApplicationLike.BASE_URL + "v1/withdraw/info";
    public static String withdrawApply = MKApplicationLike.BASE_URL + "v1/withdraw/apply";
    public static String withdrawUnbundlingPayAccount = MKApplicationLike.BASE_URL + "v1/withdraw/unbundling/pay-account";
    public static String withdrawRegisterList = MKApplicationLike.BASE_URL + "v1/withdraw/register/list";
    public static String withdrawProfitLog = MKApplicationLike.BASE_URL + "v1/withdraw/profit-log";
    /**
     * The phone captcha check lives under v1/withdraw, apart from the auth phone-captcha path at
     * the top of the class.
     */
    public static String withdrawCheckPhoneCaptcha = MKApplicationLike.BASE_URL + "v1/withdraw/check/phone-captcha";
    public static String withdrawIssetPassword = MKApplicationLike.BASE_URL + "v1/withdraw/isset/password";

    // 文件签名
    public static String fileSign = MKApplicationLike.BASE_URL + "v1/file/file/sign";

    // 实名认证
    public static String zmInit = MKApplicationLike.BASE_URL + "v1/user/zm/init";
    public static String zmCertify = MKApplicationLike.BASE_URL + "v1/user/zm/certify";
    /**
     * The certification group mixes two prefixes: v1/user/zm for the zm fields and v1/user/user
     * for this one.
     */
    public static String userRealCertify = MKApplicationLike.BASE_URL + "v1/user/user/realcertify";
    public static String zmCertifyData = MKApplicationLike.BASE_URL + "v1/user/zm/certify-data";

    // 惩罚
    public static String gamePunish = MKApplicationLike.BASE_URL + "v1/game/punish";
    /**
     * Three punish fields here are copied in the alias block: GAME_PUNISH_CLOSE,
     * GAME_PUNISH_RESULT and GAME_PUNISH_GIFT. gamePunish itself has no alias.
     */
    public static String gamePunishClose = MKApplicationLike.BASE_URL + "v1/game/punish/close";
    public static String gamePunishResult = MKApplicationLike.BASE_URL + "v1/game/punish/result";
    public static String gamePunishGift = MKApplicationLike.BASE_URL + "v1/game/punish/gift";

    // 投票接口
    public static String voteData = MKApplicationLike.BASE_URL + "v1/vote/vote-data";
    /**
     * The vote paths and the lottery paths below follow the same data/oper pattern under their own
     * v1 prefixes.
     */
    public static String voteOper = MKApplicationLike.BASE_URL + "v1/vote/vote-oper";

    //抽奖
    public static String lotteryData = MKApplicationLike.BASE_URL + "v1/lottery/lottery-data";
    public static String lotteryOper = MKApplicationLike.BASE_URL + "v1/lottery/lottery-oper";

    //宝箱
    public static String treasureData = MKApplicationLike.BASE_URL + "v1/treasure/treasure-data";

    // 帮助与反馈
    public static String historySuggest = MKApplicationLike.BASE_URL + "v1/history/suggest";
    /**
     * Feedback and report both sit under v1/history with the app error reporter at the top of the
     * class.
     */
    public static String historyReport = MKApplicationLike.BASE_URL + "v1/history/report";

    // 举报相关
    public static String liveVideoReport = MKApplicationLike.BASE_URL + "v1/live/video/report";

    // 短剧剧集相关
    public static String shortVideoDramaList = MKApplicationLike.BASE_URL + "v2/short/video/drama-list";

    // 短剧发布相关
    public static String shortVideoPublishTopicList = MKApplicationLike.BASE_URL + "v2/short/video/publish/topic/list";
    public static String shortVideoTopicRecommendList = MKApplicationLike.BASE_URL + "v2/short/video/topic/recommend/list";
    public static String shortVideoPublishDramaInfo = MKApplicationLike.BASE_URL + "v2/short/video/publish/drama/info";
    /**
     * DRAMA_DETAIL_URL in the alias block copies this field.
     */
    public static String shortVideoDramaDetail = MKApplicationLike.BASE_URL + "v2/short/video/drama-detail";
    public static String shortVideoVideoPublish = MKApplicationLike.BASE_URL + "v2/short/video/video-publish";
    /**
     * Three names in the alias block copy this field: SHARE_URL_INTERACTIVE,
     * SHORT_VIDEO_INTERACT_SHARE_INFO and shareUrlVideo.
     */
    public static String shortVideoShareInteractionInfo = MKApplicationLike.BASE_URL + "v2/short/video/share/interaction-info";
    public static String shortVideoMy = MKApplicationLike.BASE_URL + "v2/short/video/my";
    public static String shortVideoUgcChoiceList = MKApplicationLike.BASE_URL + "v2/short/video/ugc/choice/list";
    public static String shortVideoAnchorBePraiseList = MKApplicationLike.BASE_URL + "v2/short/video/anchor/be-praise/list";
    public static String shortVideoMyLikeList = MKApplicationLike.BASE_URL + "v2/short/video/my/like/list";
    public static String shortVideoMyShortVideo = MKApplicationLike.BASE_URL + "v2/short/video/my/short/video";
    public static String shortVideoLiving = MKApplicationLike.BASE_URL + "v2/short/video/living";
    public static String shortVideoChoice = MKApplicationLike.BASE_URL + "v2/short/video/choice";
    public static String shortVideoAttention = MKApplicationLike.BASE_URL + "v2/short/video/attention";
    /**
     * Ends the v2 short-video group; every path in it begins with v2/short/video.
     */
    public static String shortVideoTopic = MKApplicationLike.BASE_URL + "v2/short/video/topic";

    // 礼物相关
    public static String directionGiftsPlayerList = MKApplicationLike.BASE_URL + "v1/user/direction/gifts/player-list";
    public static String directionGiftsRankList = MKApplicationLike.BASE_URL + "v1/user/direction/gifts/rank-list";
    /**
     * The direction gift calls share v1/user/direction/gifts; directionGiftsComponent below also
     * uses this prefix.
     */
    public static String directionGiftsSend = MKApplicationLike.BASE_URL + "v1/user/direction/gifts/send";

    // 猜猜猜相关
    public static String guessingRandRedPackageConfig = MKApplicationLike.BASE_URL + "v1/guessing/rand-red-package/config";
    public static String guessingRandRedPackageSend = MKApplicationLike.BASE_URL + "v1/guessing/rand-red-package/send";
    public static String guessingRandRedPackageOpen = MKApplicationLike.BASE_URL + "v1/guessing/rand-red-package/open";
    /**
     * Unlike its neighbours, this literal begins directly with guessing/, with no version segment.
     * With a base of "B" the field is "Bguessing/pound-gold-medal/app-rand-pound".
     */
    public static String guessingPoundGoldMedalAppRandPound = MKApplicationLike.BASE_URL + "guessing/pound-gold-medal/app-rand-pound";

    /**
     * Declared after the guessing group but built under v1/user/direction/gifts, the same prefix
     * as the gift fields above.
     */
    public static String directionGiftsComponent = MKApplicationLike.BASE_URL + "v1/user/direction/gifts/component";

    //  观看时长相关
    public static String loyaltyWatchDuration = MKApplicationLike.BASE_URL + "v1/user/loyalty/watch-duration";

    // 评论中心
    public static String shortVideoCommentCenterList = MKApplicationLike.BASE_URL + "v1/short/video/comment/center-list";
    /**
     * The comment center and unread calls nest under v1/short/video/comment, the same prefix as
     * the comment fields below.
     */
    public static String shortVideoCommentUnread = MKApplicationLike.BASE_URL + "v1/short/video/comment/unread";

    // 短视频评论相关
    public static String shortVideoCommentList = MKApplicationLike.BASE_URL + "v1/short/video/comment/list";
    public static String shortVideoCommentPraise = MKApplicationLike.BASE_URL + "v1/short/video/comment/praise";
    public static String shortVideoCommentReport = MKApplicationLike.BASE_URL + "v1/short/video/comment/report";
    /**
     * The base comment path is also a prefix of its siblings, but each sibling is a full literal
     * and is not built from this field.
     */
    public static String shortVideoComment = MKApplicationLike.BASE_URL + "v1/short/video/comment";
    /**
     * Holds a string equal to shortVideoComment but built separately. equals() is true for the
     * two, and reassigning one leaves the other unchanged.
     */
    public static String shortVideoCommentAlt = MKApplicationLike.BASE_URL + "v1/short/video/comment";
    public static String shortVideoCommentIsDeleted = MKApplicationLike.BASE_URL + "v1/short/video/comment/is-deleted";

    // 短视频分享相关
    public static String shortVideoSharePersonalInfo = MKApplicationLike.BASE_URL + "v2/short/video/share/personal/info";

    // 音乐相关
    public static String shortVideoMusicCategory = MKApplicationLike.BASE_URL + "v2/short/video/music/category";
    /**
     * The music category and list paths are copied by MUSIC_CATEGORIES and MUSIC_LIST in the alias
     * block.
     */
    public static String shortVideoMusicList = MKApplicationLike.BASE_URL + "v2/short/video/music/list";

    // 答题相关
    public static String quizHomePage = MKApplicationLike.BASE_URL + "v1/quiz/home-page";
    public static String quizBanners = MKApplicationLike.BASE_URL + "v1/quiz/banners";
    public static String quizEnter = MKApplicationLike.BASE_URL + "v1/quiz/enter";
    public static String quizSignOut = MKApplicationLike.BASE_URL + "v1/quiz/sign-out";
    public static String quizStatus = MKApplicationLike.BASE_URL + "v1/quiz/status";
    public static String quizInvitationCodeBind = MKApplicationLike.BASE_URL + "v1/quiz/invitation/code/bind";
    /**
     * The annotation makes the compiler warn wherever this field is used outside the class. The
     * field is still initialized like the others.
     */
    @Deprecated
    public static String quizReliveCardConfig = MKApplicationLike.BASE_URL + "v1/quiz/relive-card/config";
    /**
     * BUY_RELIVE_CARD in the alias block copies this field.
     */
    public static String quizReliveCard = MKApplicationLike.BASE_URL + "v1/quiz/relive-card";
    /**
     * BUY_EXCLUDE_CARD copies this field, not quizExcludeCardAlt, which holds an equal string
     * built separately.
     */
    public static String quizExcludeCard = MKApplicationLike.BASE_URL + "v1/quiz/exclude-card";
    public static String quizDoubleCardConfig = MKApplicationLike.BASE_URL + "v1/quiz/double-card/config";
    public static String quizDoubleCard = MKApplicationLike.BASE_URL + "v1/quiz/double-card";
    /**
     * PROPS_CONFIG in the alias block copies this field.
     */
    public static String quizProps = MKApplicationLike.BASE_URL + "v1/quiz/props";
    public static String quizWithdrawAccount = MKApplicationLike.BASE_URL + "v1/quiz/withdraw/account";
    public static String quizAccountInfo = MKApplicationLike.BASE_URL + "v1/quiz/account-info";
    public static String quizWithdraws = MKApplicationLike.BASE_URL + "v1/quiz/withdraws";
    public static String quizWithdraw = MKApplicationLike.BASE_URL + "v1/quiz/withdraw";
    /**
     * Equal in content to quizExcludeCard but a separate field, so each must be changed on its own
     * if the path moves.
     */
    public static String quizExcludeCardAlt = MKApplicationLike.BASE_URL + "v1/quiz/exclude-card";
    public static String quizQuestionsSubmitAnswer = MKApplicationLike.BASE_URL + "v1/quiz/questions/submit-answer";
    public static String quizUserAnswerStatusInfo = MKApplicationLike.BASE_URL + "v1/quiz/user-answer-status-info";
    /**
     * These three quiz paths are v2, while every other quiz path in this group is v1.
     */
    public static String quizQuestionV2 = MKApplicationLike.BASE_URL + "v2/quiz/question";
    public static String quizResultV2 = MKApplicationLike.BASE_URL + "v2/quiz/result";
    public static String quizWinUsersV2 = MKApplicationLike.BASE_URL + "v2/quiz/win-users";
    /**
     * Equal in content to quizDoubleCard above, built separately.
     */
    public static String quizDoubleCardAlt = MKApplicationLike.BASE_URL + "v1/quiz/double-card";
    /**
     * QUESTION_SHARE in the alias block copies this field.
     */
    public static String quizShareConfigs = MKApplicationLike.BASE_URL + "v1/quiz/share/configs";

    // 用户等级
    public static String userLevel = MKApplicationLike.BASE_URL + "v1/user-level";

    // 首页模块、Banner图配置
    public static String homeModules = MKApplicationLike.BASE_URL + "v1/home/modules";
    /**
     * Note the plural: homeBanners is a different path from the homeBanner field in the home group
     * near the top.
     */
    public static String homeBanners = MKApplicationLike.BASE_URL + "v1/home/banners";

    // 游戏数据相关
    public static String gamesStatistics = MKApplicationLike.BASE_URL + "v1/games/statistics";
    /**
     * USER_STATISTICS in the alias block copies gamesStatistics, the first field of this group.
     */
    public static String gamesWinCups = MKApplicationLike.BASE_URL + "v1/games/win-cups";
    public static String gamesWinBonus = MKApplicationLike.BASE_URL + "v1/games/win-bonus";
    public static String gamesWinRate = MKApplicationLike.BASE_URL + "v1/games/win-rate";
    /**
     * GAME_PLAYED and GAME_PLAYED_TOGETHER in the alias block copy this field and the next one.
     */
    public static String gamesPlayedRecently = MKApplicationLike.BASE_URL + "v1/games/played-recently";
    public static String gamesPlayedTogether = MKApplicationLike.BASE_URL + "v1/games/played-together";
    /**
     * IS_FRIENDS copies this field; userFriendsIsFriendsAlt in the friends group holds an equal
     * string built separately.
     */
    public static String userFriendsIsFriends = MKApplicationLike.BASE_URL + "v1/user/friends/is-friends";
    public static String userTasksHasUnreceivedPrize = MKApplicationLike.BASE_URL + "v1/user/tasks/has-unreceived-prize";
    /**
     * The task calls here use v1/user/tasks, while the task system near the top uses v1/user/task;
     * the two prefixes differ by one letter.
     */
    public static String userTasks = MKApplicationLike.BASE_URL + "v1/user/tasks";
    public static String userTasksSign = MKApplicationLike.BASE_URL + "v1/user/tasks/sign";
    public static String userTasksPrize = MKApplicationLike.BASE_URL + "v1/user/tasks/prize";

    // 匹配相关
    public static String gameboxMatchingMeleeRoomList = MKApplicationLike.BASE_URL + "v1/gamebox/matching/melee-room-list";

    // 游戏列表、金币兑换
    public static String games = MKApplicationLike.BASE_URL + "v1/games";
    /**
     * GAMES_MORE in the alias block copies this field.
     */
    public static String gamesMore = MKApplicationLike.BASE_URL + "v1/games/more";
    public static String initCoinExchange = MKApplicationLike.BASE_URL + "v1/config/init/coin-exchange";
    /**
     * The coin exchange config sits under v1/config/init; the exchange itself goes under
     * v1/user/exchange.
     */
    public static String exchangeCoin = MKApplicationLike.BASE_URL + "v1/user/exchange/exchange-coin";

    // PK相关
    public static String fightBonusConfig = MKApplicationLike.BASE_URL + "v1/fight/bonus-config";

    // 好友相关
    public static String userFriendsList = MKApplicationLike.BASE_URL + "v1/user/friends/list";
    public static String userFriendsUserSearch = MKApplicationLike.BASE_URL + "v1/user/friends/user-search";
    public static String userFriendsAdd = MKApplicationLike.BASE_URL + "v1/user/friends/add";
    public static String userFriendsConfirm = MKApplicationLike.BASE_URL + "v1/user/friends/confirm";
    /**
     * Equal in content to userFriendsIsFriends above but a separate field, so each must be updated
     * on its own.
     */
    public static String userFriendsIsFriendsAlt = MKApplicationLike.BASE_URL + "v1/user/friends/is-friends";
    public static String userFriendsPlayTogether = MKApplicationLike.BASE_URL + "v1/user/friends/play-together";
    public static String userFriendsDel = MKApplicationLike.BASE_URL + "v1/user/friends/del";
    /**
     * The friends group here uses v1/user/friends, separate from the v1/user/friend paths in the
     * user relation group above.
     */
    public static String userFriendsShare = MKApplicationLike.BASE_URL + "v1/user/friends/share";

    // 匹配
    public static String gameboxMatchingDateMatch = MKApplicationLike.BASE_URL + "v1/gamebox/matching/date-match";

    // PK相关
    public static String pkStatistics = MKApplicationLike.BASE_URL + "v1/pk/statistics";
    /**
     * The PK group shares v1/pk with pkLastPk below.
     */
    public static String pkUserGameInfo = MKApplicationLike.BASE_URL + "v1/pk/user-game-info";

    // 全部游戏
    public static String gamesAll = MKApplicationLike.BASE_URL + "v1/games/all";

    // 房间相关
    public static String gameboxMatchingStartMelee = MKApplicationLike.BASE_URL + "v1/gamebox/matching/start-melee";
    /**
     * The matching calls share v1/gamebox/matching with the melee room list, date match and quiz
     * matching fields elsewhere in the class.
     */
    public static String gameboxMatchingDmAddr = MKApplicationLike.BASE_URL + "v1/gamebox/matching/dm-addr";

    // 答题对战匹配
    public static String gameboxMatchingStartQuiz = MKApplicationLike.BASE_URL + "v1/gamebox/matching/start-quiz";
    public static String gameboxMatchingDateQuiz = MKApplicationLike.BASE_URL + "v1/gamebox/matching/date-quiz";
    /**
     * Join-melee sits under the quiz matching heading but pairs with start-melee above.
     */
    public static String gameboxMatchingJoinMelee = MKApplicationLike.BASE_URL + "v1/gamebox/matching/join-melee";

    public static String pkLastPk = MKApplicationLike.BASE_URL + "v1/pk/last-pk";
    /**
     * GAME_FIGHT_RESULT in the alias block copies this field.
     */
    public static String fightResult = MKApplicationLike.BASE_URL + "v1/fight/result";

    // 视频列表模块
    public static String videoBanners = MKApplicationLike.BASE_URL + "v3/video/banners";
    public static String videoRecommend = MKApplicationLike.BASE_URL + "v3/video/recommend";
    /**
     * The v3 video group holds its own like, collect, share and report calls, apart from the v1
     * and v2 short-video fields with similar names.
     */
    public static String videoLike = MKApplicationLike.BASE_URL + "v3/video/like";
    public static String videoCollect = MKApplicationLike.BASE_URL + "v3/video/collect";
    public static String videoShare = MKApplicationLike.BASE_URL + "v3/video/share";
    public static String videoReport = MKApplicationLike.BASE_URL + "v3/video/report";
    public static String videoCollectList = MKApplicationLike.BASE_URL + "v3/video/collect-list";
    public static String videoWatchStart = MKApplicationLike.BASE_URL + "v3/video/watch-start";
    public static String videoWatchEnd = MKApplicationLike.BASE_URL + "v3/video/watch-end";
    public static String videoComments = MKApplicationLike.BASE_URL + "v3/video/comments";
    /**
     * The comment like, report and message-list paths nest under v3/video/comments.
     */
    public static String videoCommentsLike = MKApplicationLike.BASE_URL + "v3/video/comments/like";
    public static String videoCommentsReport = MKApplicationLike.BASE_URL + "v3/video/comments/report";
    public static String videoCommentsMessageList = MKApplicationLike.BASE_URL + "v3/video/comments/message-list";

    /**
     * Has no group heading; it is a plain v1/user path built like the rest.
     */
    public static String userFirstGame = MKApplicationLike.BASE_URL + "v1/user/first-game";

    // 答题PK反馈接口
    public static String gameQuiz2v2Result = MKApplicationLike.BASE_URL + "v1/game/quiz2v2/result";
    public static String gameQuiz2v2PkInfo = MKApplicationLike.BASE_URL + "v1/game/quiz2v2/pk-info";
    /**
     * GAME_TIPS in the alias block copies this field.
     */
    public static String gameQuiz2v2Tips = MKApplicationLike.BASE_URL + "v1/game/quiz2v2/tips";

    //公共打点信息
    public static String userUserLogAdd = MKApplicationLike.BASE_URL + "v1/user/user-log/add";

    /**
     * Names that some screens use for the addresses above; each holds the same URL as the field
     * it is set from.
     */
    public static String ADD_FRIEND = userFriendsAdd;
    /**
     * Each alias copies the reference its source field holds when this initializer runs. A later
     * assignment to quizExcludeCard leaves BUY_EXCLUDE_CARD with the old string, and the reverse
     * holds too. Moving an alias above its source would not compile, since an initializer may not
     * read a later static field by its simple name; reading it as ApiUrls.quizExcludeCard would
     * compile but copy null.
     */
    public static String BUY_EXCLUDE_CARD = quizExcludeCard;
    public static String BUY_RELIVE_CARD = quizReliveCard;
    public static String CLOSE_GAME = gameClose;
    public static String DRAMA_DETAIL_URL = shortVideoDramaDetail;
    public static String DRAMA_TOPIC_SHARE_INFO = shortVideoShareInfoV2;
    /**
     * END_LIVE and STOP_LIVE (below) both copy the same liveEnd reference.
     */
    public static String END_LIVE = liveEnd;
    public static String GAMES_MORE = gamesMore;
    public static String GAME_FIGHT_RESULT = fightResult;
    public static String GAME_PLAYED = gamesPlayedRecently;
    public static String GAME_PLAYED_TOGETHER = gamesPlayedTogether;
    public static String GAME_PUNISH_CLOSE = gamePunishClose;
    public static String GAME_PUNISH_GIFT = gamePunishGift;
    public static String GAME_PUNISH_RESULT = gamePunishResult;
    public static String GAME_TIPS = gameQuiz2v2Tips;
    public static String IS_FRIENDS = userFriendsIsFriends;
    public static String JOIN_TOPIC = shortVideoTopicCheck;
    /**
     * Holds the same reference as JOIN_TOPIC on the line above.
     */
    public static String joinTopicUrl = shortVideoTopicCheck;
    public static String MUSIC_CATEGORIES = shortVideoMusicCategory;
    public static String MUSIC_LIST = shortVideoMusicList;
    public static String PROPS_CONFIG = quizProps;
    /**
     * Copies the v2 signature path, so reassigning the v1 shortVideoApplySignature has no effect
     * here.
     */
    public static String QCLOUD_SIGNATURE = shortVideoApplySignatureV2;
    public static String QUESTION_SHARE = quizShareConfigs;
    /**
     * Copies the peach ranking path; RANK_LIST_BY_USER_ID on the next line copies the fans
     * ranking.
     */
    public static String RANK_LIST_BY_TYPE = rankingPeachRanking;
    public static String RANK_LIST_BY_USER_ID = rankingFansRanking;
    public static String SHARE_COUNT_URL = shortVideoShareStatistics;
    /**
     * Copies liveShare, a v1/live path, not one of the short-video share fields.
     */
    public static String SHARE_INFO = liveShare;
    public static String SHARE_URL_INTERACTIVE = shortVideoShareInteractionInfo;
    public static String SHARE_URL_NORMAL = shortVideoShareInfoV2;
    /**
     * Copies the v1 short video end path.
     */
    public static String SHORT_VIDEO_END_INFO = shortVideoEnd;
    public static String SHORT_VIDEO_INTERACT_SHARE_INFO = shortVideoShareInteractionInfo;
    public static String SHORT_VIDEO_SHARE_INFO = shortVideoShareInfoV2;
    public static String SHORT_VIDEO_SHARE_REPORT = shortVideoShareStatistics;
    public static String STOP_LIVE = liveEnd;
    public static String TOPIC_SHARE_INFO = shortVideoShareInfoV2;
    public static String USER_INFO = userInfoDetail;
    public static String USER_STATISTICS = gamesStatistics;
    /**
     * Copies the v2 watch statistics path, not either shortVideoWatch field.
     */
    public static String WATCH_TIME_URL = shortVideoWatchStatics;
    public static String shareUrl = shortVideoShareInfoV2;
    public static String shareUrlVideo = shortVideoShareInteractionInfo;
    /**
     * The last alias; it copies the v1 phone captcha path from the top of the class.
     */
    public static String userSendCaptcha = userAuthPhoneCaptcha;

    // 对战记录与奖励信息
    public static String GAME_PK_RECORD = MKApplicationLike.BASE_URL + "v1/pk/pk-record";
    /**
     * These last two fields are not aliases. Like the fields above the alias block, each is built
     * from BASE_URL and its own literal.
     */
    public static String GAME_REWARD_INFO = MKApplicationLike.BASE_URL + "v1/game/reward-info";
}
