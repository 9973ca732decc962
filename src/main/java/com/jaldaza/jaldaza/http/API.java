/*
 * Holds the addresses of the app's HTTP endpoints as public string constants, grouped loosely by
 * feature: versions, help, login and passwords, crowd albums, groups, friends, dynamics, express
 * parcels, payments, coupons, candy and sign-in. Every endpoint except MANAGER_URL and
 * MS_OFFICE_PRE is built by appending a controller path to the private BASE_URL prefix.
 * MANAGER_URL uses the second prefix, BASE_MANAGER, and MS_OFFICE_PRE is a standalone prefix that
 * ends in a query parameter, so a document address is appended to it. The class has no methods and
 * no mutable state. Callers read the fields directly, so there is no call order to keep.
 */
package com.jaldaza.jaldaza.http;

/**
 * 服务接口
 *
 */
public class API {
    /**
     * Shared prefix for almost every endpoint below. It ends with a slash, so a suffix with no
     * leading slash joins as the next path segment. For example, appending
     * "signController/recordSign" gives this prefix followed directly by that controller path. It
     * is a compile-time constant, and so is every field built from it by concatenation. Java
     * inlines such constants into the classes that read them, so changing this value takes effect
     * in other classes only after they are recompiled.
     */
    private static final String BASE_URL = "https://app.courier.example/message-service2.0/";
    /**
     * Prefix for a second, separate host. Only MANAGER_URL is built from it. Like BASE_URL, it
     * ends with a slash, so the appended "express/queryAppSkinStatus" becomes the next path
     * segments. Changing BASE_URL leaves that endpoint untouched.
     */
    private static final String BASE_MANAGER = "http://manage.courier.example/courier-admin/";

    /**
     * 版本更新
     */
    public static final String ACTION_UPDATE_VERSION = BASE_URL
            + "appVersionController/findVersion";
    /**
     * 强制更新
     */
    public static final String ACTION_UPDATE_VERSION_NEW = BASE_URL
            + "appVersionController/forceUpdate";
    /**
     * 是否注册
     */
    public static final String ACTION_IS_REGIST = BASE_URL
            + "/loginUserController/jaldazaUser";
    /**
     * 注册
     */
    public static final String ACTION_XILAI_REGIST = BASE_URL
            + "/loginUserController/registerNew";
    /**
     * 常见问题
     */
    public static final String COMMON_PROBLEM = BASE_URL
            + "/helpController/commonProblem";
    /**
     * 更多问题
     */
    public static final String MORE_PROBLEM = BASE_URL
            + "/helpController/moreProblem";
    /**
     * 查看更多问题会调用该接口
     */
    public static final String MORE_PROBLEM_DETAILED = BASE_URL
            + "/helpController/moreProblemDetailed";
    /**
     * 问题查看次数
     */
    public static final String SEE_PROBLEM_NUM = BASE_URL
            + "/helpController/seeProblemNum";
    /**
     * 回答未解决原因
     */
    public static final String ACTION_COMITE_UNSOLVED_REASON = BASE_URL
            + "helpController/noSolveProblem";
    /**
     * 获得问题解决方法
     */
    public static final String ACTION_GET_QUESTIONDETAILS = BASE_URL
            + "helpController/solveProblemMethod";
    /**
     * 回答问题
     */
    public static final String ACTION_COMMIT_ANSWER_AND_PROBLEM = BASE_URL
            + "loginUserController/setPwd";
    /**
     * 密保问题--请求
     */
    public static final String ACTION_REQUEST_PROBLEM = BASE_URL
            + "loginUserController/findProblem";
    /**
     * 问题验证--提交
     */
    public static final String ACTION_REQUEST_PERSON_IS_CORRECT = BASE_URL
            + "loginUserController/Verification";
    /**
     * 查询用户的密保问题
     */
    public static final String ACTION_REQUEST_PERSON_PERSON = BASE_URL
            + "loginUserController/findUserProblem";
    /**
     * 创建相册
     */
    public static final String ACTION_CREAT_ALBUM = BASE_URL
            + "crowdAlbum/foundCrowdAlbum";
    /**
     * 提交相册
     */
    public static final String ACTION_SUBMIT_ALBUM = BASE_URL
            + "crowdAlbum/foundCrowdAlbum";
    /**
     * 添加照片
     */
    public static final String ACTION_ADD_PHOTO = BASE_URL
            + "crowdAlbum/addCrowdPic";
    /**
     * 我的照片
     */
    public static final String ACTION_MINE_PHOTO_PIC = BASE_URL
            + "crowdAlbum/selectMyCrowdAlbumPic";
    /**
     * 群友照片
     */
    public static final String ACTION_GROUP_ALBUMPHOTO = BASE_URL
            + "crowdAlbum/selectCrowdUserAlbumPic";
    /**
     * 搜索找人
     */
    public static final String ACTION_SEARCH_PERSON = BASE_URL
            + "loginUserController/user";
    /**
     * 查看相册照片
     */
    public static final String ACTION__SEE_PHOTO = BASE_URL
            + "crowdAlbum/selectCrowdAlbumPic";
    /**
     * Despite the album wording in its name, this points at selectUserCrowd on crowdController,
     * not at any crowdAlbum path. Check which controller a caller expects before changing this
     * value or reusing it for album work.
     */
    public static final String ACTION__MANAGE_ALBUM = BASE_URL
            + "/crowdController/selectUserCrowd";
    /**
     * 编辑相册名称
     */
    public static final String ACTION__EDIT_ALBUMNAME = BASE_URL
            + "/crowdAlbum/updateCrowdAlbum";
    /**
     * 批量删除照片
     */
    public static final String ACTION__DELETE_PHOTOS = BASE_URL
            + "crowdAlbum/batchDeleteCrowdPic";
    /**
     * 删除相册
     */
    public static final String ACTION__DELETE_ALBUM = BASE_URL
            + "crowdAlbum/deleteCrowdAlbum";
    /**
     * 查询群相册
     */
    public static final String ACTION_SELECT_CROWD_ALBUM = BASE_URL
            + "crowdAlbum/selectCrowdAlbum";
    /**
     * Office 文档在线预览链接前缀
     */
    public static final String MS_OFFICE_PRE = "https://view.officeapps.live.com/op/view.aspx?src=";


    /*****************新建群**********************/
    /**
     * 新建群
     */
    public static final String FOUND_CROWD = BASE_URL
            + "crowdController/foundCrowd";
    /**
     * 获取好友列表
     */
    public static final String ACTION_SELECT_FRIENDS = BASE_URL
            + "friendController/selectFriends";

    /*******************登录、注册、忘记密码相关****************************/
    /**
     * 注册
     */
    public static final String ACTION_REGISTER_FINISH = BASE_URL
            + "loginUserController/register";
    /**
     * 发送验证码
     */
    public static final String ACTION_REGISTER_SMS = BASE_URL
            + "smsCodeController/encryptionSendSMSCode";
    /**
     * 验证验证码
     */
    public static final String ACTION_REGISTER_NEXT = BASE_URL
            + "smsCodeController/validationSMSCode";

    /**
     * 快递路由查询
     */
    public static final String ACTION_KUAIDI_SEARCH = BASE_URL
            + "IkdExpressController/findexpressNOByExpressRoute";
    /**
     * 生成支付订单
     */
    public static final String ACTION_WEIXIN_PAY = BASE_URL
            + "userAccountController/generateOrder";
    /**
     * 查询支付结果
     */
    public static final String ACTION_WEIXIN_CALLBACK = BASE_URL
            + "userAccountController/selectPayment";
    /**
     * 登录
     */
    public static final String ACTION_LOGIN_USER = BASE_URL
            + "loginUserController/login";
    /**
     * 忘记密码
     */
    public static final String ACTION_FORGET_PASS = BASE_URL
            + "smsCodeController/sendSMS";
    /**
     *忘记密码、验证短信
     */
    public static final String ACTION_FORGET_SMS = BASE_URL
            + "smsCodeController/SMSverification";

    /**
     * 忘记交易密码，发送短信
     */
    public static final String ACTION_FORGET_PAY_SMS = BASE_URL
            + "smsCodeController/forgetSendSMS";
    /**
     * 忘记交易密码，验证短信验证码是否正确
     */
    public static final String ACTION_FORGET_PAY_OK = BASE_URL
            + "smsCodeController/validationforgetSMSNew";


    /**
     * 我的账户详情
     **/
    public static final String ACTION_ACCOUNT_DETAILS = BASE_URL
            + "userAccountController/account_routeInfo";
    /**
     * 我的账户列表
     **/
    public static final String ACTION_ACCOUNT_LIST = BASE_URL
            + "userAccountController/account_route";
    /**
     * 扫IKD交易
     **/
    public static final String ACTION_SAO_IKD_PAY = BASE_URL
            + "userAccountController/SaoPayIKDNew";
    /**
     * 扫码支付信息展示
     **/
    public static final String ACTION_SAO_MA_PAY = BASE_URL
            + "userAccountController/showIks";
    /**
     * 扫码支付
     **/
    public static final String ACTION_SAO_MA_PAY_SUCCESS = BASE_URL
            + "userAccountController/SaoPayNew";
    /**
     * 扫一扫ikd，显示ikd信息
     */
    public static final String ACTION_SAO_IKD_INFO = BASE_URL
            + "userAccountController/shaoIkd";

    /***
     * 查询充值支付状态
     */
    public static final String ACTION_ATM_ALIPAY = BASE_URL
            + "userAccountController/checkPayStatus";

    /**
     * 增加资金
     **/
    public static final String ACTION_ADD_MONEY = BASE_URL
            + "userAccountController/pay";
    /**
     * 设置支付密码
     */
    public static final String ACTION_SETTING_PASS = BASE_URL
            + "/userAccountController/setUpPassword";
    /**
     * 设置支付密码-短信验证码
     */
    public static final String ACTION_SETTING_SMS = BASE_URL
            + "smsCodeController/setPaySendSMS";
    /**
     * 验证设置支付密码的验证码
     */
    public static final String ACTION_SETTING_PASSWORD = BASE_URL
            + "smsCodeController/validationSetPaySMS";
    /**
     * 修改交易密码
     */
    public static final String ACTION_FORGET_PASS_SETTING = BASE_URL
            + "smsCodeController/updatePaymentPassword";


    /**
     * 判断是否设置过交易密码
     */
    public static final String ACTION_ISSET_PAYPASS = BASE_URL
            + "userAccountController/selectUpPassword";
    /**
     * 重新设置支付密码
     */
    public static final String ACTION_AGAIN_PAYPASS = BASE_URL
            + "/userAccountController/resetPassword";
    /**
     * 重新设置登录密码
     */
    public static final String ACTION_AGAIN_LOGINPASS = BASE_URL
            + "/loginUserController/resetPassword";

    /**
     * 忘记密码完成
     */
    public static final String ACTION_FORGET_COMPLETE = BASE_URL
            + "loginUserController/forgetPassWord";
    /**
     * 忘记密码短信验证
     */
    public static final String ACTION_FORGET_YANZHENG = BASE_URL
            + "smsCodeController/validationSMS";
    /**
     * 修改登录密码
     */
    public static final String ACTION_UPDATA_PASSWORD = BASE_URL
            + "loginUserController/updatePassWord";
    /**
     * 在线用户反馈
     */
    public static final String ACTION__FEEDBACK = BASE_URL
            + "BasicFeedbackController/addFeedback";
    /**
     * 我的快递
     */
    public static final String ACTION_MY_KUAIDI = BASE_URL
            + "IkdExpressController/findPhoneByExpress";
    /**
     * 我的退件
     */
    public static final String ACTION_RETURN_RECEIPT = BASE_URL
            + "IkdExpressController/findPhoneByReturnReceipt";

    /**
     * 一键寄件
     */
    public static final String ACTION_ONE_KEY_SEND = BASE_URL
            + "IkdExpressController/doTakeInExpress";

    /**
     * Writes to addUserOpinion on the same IkdExpressController as the parcel endpoints around it.
     * SELECT_KD_OPINION, further down, targets selectKdOpinion on that controller. The two are
     * independent strings, so renaming a path on one side does not change the other.
     */
    public static final String ADD_USER_OPINION = BASE_URL
            + "IkdExpressController/addUserOpinion";
    /*************快递评价******************************/
    public static final String ACTION_KD_EVALUATION = BASE_URL
            + "IkdExpressController/evaluate";
    /*************************************皮肤状态********************************************/
    public static final String MANAGER_URL = BASE_MANAGER
            + "express/queryAppSkinStatus";

    /**
     * 查询用户认证信息
     */
    public static final String ACTION_IS_AUTHEN = BASE_URL
            + "IkdExpressController/findUserInfo";

    /**
     * 身份验证-已身份认证
     */
    public static final String ACTION__USE_IDCARD = BASE_URL
            + "/basicUserController/selectIdCard";
    /**
     * 查看卡信息
     */
    public static final String ACTION_CANDY_USING = BASE_URL
            + "candyController/selectUsing";

    /**
     * 实名认证
     */
    public static final String ACTION_AUTHEN = BASE_URL
            + "basicUserController/addUserInfo";
    /**
     * 判断用户是否已经有实名认证
     */
    public static final String ACTION_AUTHEN_PROGRESS = BASE_URL
            + "basicUserController/judgeUserStatus";


    /**
     * 个人信息接口
     */
    public static final String USER_INFO = BASE_URL
            + "/loginUserController/_user";
    /**
     * 查询真实姓名
     */
    public static final String ACTION_REAL_NAME = BASE_URL
            + "basicUserController/selectTrueName";
    /**
     * Reads selectTrueCode from basicUserController. It sits beside ACTION_REAL_NAME, which reads
     * selectTrueName. It is a separate path from ACTION__USE_IDCARD, which calls selectIdCard on
     * the same controller.
     */
    public static final String ACTION__QUERY_IDCARD = BASE_URL
            + "basicUserController/selectTrueCode";

    /**
     * Despite the name, the path is addUserAccount on userAccountController. It is not the
     * account_route or account_routeInfo paths that ACTION_ACCOUNT_LIST and ACTION_ACCOUNT_DETAILS
     * use, so it cannot stand in for either of them.
     */
    public static final String ACTION_MY_ACCOUNT = BASE_URL
            + "userAccountController/addUserAccount";

    /**
     * Targets resetPayPwd on loginUserController. ACTION_AGAIN_PAYPASS points at resetPassword on
     * userAccountController, so the two pay-password reset constants reach different controllers
     * and must be changed separately.
     */
    public static final String ACTION_CHECK_SET_PAY_PASSWORD = BASE_URL
            + "loginUserController/resetPayPwd";

    /**
     * Targets resetSecurity on loginUserController. That controller has four reset paths in this
     * class: resetPayPwd, resetSecurity, resetPwd and resetPassword (through
     * ACTION_AGAIN_LOGINPASS). Each has its own constant.
     */
    public static final String ACTION_CHECK_SET_SECURITY = BASE_URL
            + "loginUserController/resetSecurity";
    /**
     * Points at resetPwd, distinct from the resetPassword path behind ACTION_AGAIN_LOGINPASS. The
     * field name is spelled with a doubled C, and callers must refer to it exactly as written.
     */
    public static final String ACTION_SECCURITY_UPDATE = BASE_URL
            + "loginUserController/resetPwd";

    /**
     * 添加常用收件人
     */
    public static final String ACTION_ADD_RECIPIENTS = BASE_URL
            + "IkdExpressController/addCommonlyUsed";

    /**
     * Read step of the common-recipient set on IkdExpressController. It calls selectCommonlyUsed,
     * alongside addCommonlyUsed, deleteCommonlyUsed and updateCommonlyUsed. All four share the
     * "CommonlyUsed" suffix, so a server-side rename of that resource touches every one of them.
     */
    public static final String ACTION_QUERY_RECIPIENTS = BASE_URL
            + "IkdExpressController/selectCommonlyUsed";

    /**
     * Delete step for common recipients. It is the deleteCommonlyUsed path, next to the add,
     * select and update constants for the same resource.
     */
    public static final String ACTION_DELETE_RECIPIENTS = BASE_URL
            + "IkdExpressController/deleteCommonlyUsed";

    /**
     * Update step for common recipients. It calls updateCommonlyUsed, completing the add, select,
     * delete and update set on IkdExpressController.
     */
    public static final String ACTION_EDIT_RECIPIENTS = BASE_URL
            + "IkdExpressController/updateCommonlyUsed";

    /**
     * Calls selectAddressCode on IkdExpressController. The lookup is kept under the parcel
     * controller, not a separate address controller.
     */
    public static final String ACTION__GET_CITY = BASE_URL
            + "IkdExpressController/selectAddressCode";
    /**
     * 查询历史版本信息
     */
    public static final String HISTORY_VERSION = BASE_URL
            + "appVersionController/findVersionHistory";

    /**
     * 查询糖果明细
     */
    public static final String ACTION_QUERY_XIBI = BASE_URL
            + "candyController/selectCandyDetailedNew";
    /**
     * 查询糖果明细
     */
    public static final String SELECT_CANDY_DETAILED_NEW = BASE_URL
            + "candyController/selectCandyDetailedNew";
    /**
     * 查询用户糖果
     */
    public static final String ACTION_SELECT_CANDY = BASE_URL
            + "candyController/selectUserCandy";
    /**
     * 领取糖果
     */
    public static final String CANDY_RECEIVE = BASE_URL
            + "candyController/candyReceive";
    /**
     * 添加好友
     */
    public static final String ACTION_ADD_FRIEND = BASE_URL
            + "friendController/addFriend";
    /**
     * 好友申请-同意或拒绝
     */
    public static final String ACTION_ACCEPT_OR_REFUSE = BASE_URL
            + "friendController/requestReturn";
    /**
     * 查询好友申请
     */
    public static final String ACTION_SELECT_ADD_FRIEND = BASE_URL
            + "friendController/selectAddFriend";
    /**
     * 删除好友
     */
    public static final String ACTION_CONTACT_DELETE_FRIEND = BASE_URL
            + "friendController/deleteFriend";
    /**
     * 点击动态
     */
    public static final String ACTION_DYNAMIC = BASE_URL
            + "DynamicEditController/clickDynamic";
    /**
     * 删除评论
     */
    public static final String DELETE_COMMENT = BASE_URL
            + "DynamicEditController/deleteComment";
    /**
     * 评论空中
     */
    public static final String COMMENT_AIR = BASE_URL
            + "DynamicEditController/discussedDynamic";
    /**
     * 评论空中
     */
    public static final String COMMENT_AIR_NEW = BASE_URL
            + "DynamicEditController/discussedDynamicNew";
    /**
     * 动态最新消息
     */
    public static final String DYNAMIC_NEWS = BASE_URL
            + "DynamicEditController/dynamicNews";
    /**
     * 编辑动态
     */
    public static final String ACTION_DYNAMIC_EDIT = BASE_URL
            + "DynamicEditController/dynamicEdit";
    /**
     * 发送我的空中
     */
    public static final String ACTION_DYNAMIC_DYNAMIC = BASE_URL
            + "DynamicEditController/dynamicDynamic";
    /**
     * 用户自己的空中
     */
    public static final String ACTION_USER_DYNAMIC = BASE_URL
            + "/DynamicEditController/userDynamic";
    /**
     * 空中收藏动态
     */
    public static final String ACTION_ENSHRINE_DYNAMIC = BASE_URL
            + "enshrineController/enshrineDynamic";
    /**
     * 空中删除收藏动态
     */
    public static final String ACTION_DELETE_ENSHRINE = BASE_URL
            + "enshrineController/deleteEnshrine";
    /**
     * 查询我的收藏动态
     */
    public static final String MY_ENSHRINE = BASE_URL
            + "DynamicEditController/Myenshrine";
    /**
     * 删除动态
     */
    public static final String ACTION_DELETE_DYNAMIC = BASE_URL
            + "DynamicEditController/deleteDynamic";
    /**
     * 扫描二维码
     */
    public static final String ACTION_ZXING_SCNNER = BASE_URL
            + "loginUserController/ScanCode";
    /**
     * 查询人数
     */
    public static final String ACTION_PERSONNUM = BASE_URL
            + "crowdAnnouncement/personNum";


    /**
     * 添加删除群管理员
     */
    public static final String ADD_CROWDCONSERVATOR = BASE_URL
            + "crowdController/addCrowdConservator";
    /**
     * The comment on ADD_CROWDCONSERVATOR mentions both adding and removing, but removal has its
     * own path here: removeCrowdConservator. Each operation needs its own constant.
     */
    public static final String REMOVE_CROWD_CONSERVATOR = BASE_URL
            + "crowdController/removeCrowdConservator";

    /**
     * 邀请记录
     */
    public static final String ACTION_INVITE_RECODER = BASE_URL
            + "loginUserController/getInvite";
    /**
     * Calls findXlCode on loginUserController. ACTION_FIND_XLH, just below, calls selectXlCode.
     * The two names look alike but reach different paths, so pick the one whose path the caller
     * needs.
     */
    public static final String ACTION_SEARCH_XILAIHAO = BASE_URL
            + "loginUserController/findXlCode";
    /**
     * Calls selectXlCode, distinct from the findXlCode path of ACTION_SEARCH_XILAIHAO directly
     * above.
     */
    public static final String ACTION_FIND_XLH = BASE_URL
            + "loginUserController/selectXlCode";

    /**
     * 查询群
     */
    public static final String SELECT_CROWD = BASE_URL
            + "crowdController/selectCrowd";

    /******群组相关********/

    /**
     * 申请加入群
     */
    public static final String ACTION_APPLY_ADD_CROWD = BASE_URL + "crowdController/applyAddCrowd";

    /**
     * 群申请列表
     */
    public static final String ACTION_SELECT_APPLY_CROWD = BASE_URL + "crowdController/selectApplyCrowd";


    /**
     * 群申请人通过审核与否
     */
    public static final String ACTION_APPLY_CROWD_RETURN = BASE_URL + "crowdController/applyCrowdReturn";

    /**
     * 群申请数量
     */
    public static final String ACTION_APPLY_NUMBER = BASE_URL + "crowdController/applyNumber";

    /**
     * 群资料
     */
    public static final String ACTION_CROWD_DATA = BASE_URL + "crowdController/crowdData";


    /**
     * Calls selectFriendNexus on friendController. It is grouped here with the crowd constants,
     * but the path belongs to the friend controller.
     */
    public static final String ACTION_SELECT_FRIEND_NEXUS = BASE_URL + "friendController/selectFriendNexus";

    /**
     * 获取群备注
     */
    public static final String SELECT_CROWD_FRIEND = BASE_URL + "crowdController/selectCrowdFriend";


    /**
     * 获取行业
     */
    public static final String ACTION_SELECT_INDUSTRY = BASE_URL + "crowdAnnouncement/selectIndustry";


    /**
     * Singular selectFriend. It differs by one letter from ACTION_SELECT_FRIENDS, which calls
     * selectFriends, so the two are easy to swap by mistake.
     */
    public static final String ACTION_SELECT_FRIEND = BASE_URL + "friendController/selectFriend";


    /**
     * Calls foundCrowdEnterprise. It is a separate creation path from FOUND_CROWD, which calls
     * foundCrowd on the same crowdController.
     */
    public static final String FOUND_CROWD_ENTERPRISE = BASE_URL + "crowdController/foundCrowdEnterprise";


    /**
     * Calls certificationData under crowdAnnouncement, not crowdController. It shares that
     * controller with selectIndustry, personNum and the announcement endpoints.
     */
    public static final String ACTION_CERTIFICATIONDATA = BASE_URL + "crowdAnnouncement/certificationData";


    /**
     * Calls addressList on friendController. MAIL_LIST, just below, calls mailList on the same
     * controller. These are two different paths, although both relate to contacts.
     */
    public static final String ACTION_CONTACT = BASE_URL + "friendController/addressList";

    /**
     * 通讯录
     */
    public static final String MAIL_LIST = BASE_URL + "friendController/mailList";
    /**
     * 群备注
     */
    public static final String ACTION_CROWD_REMARK = BASE_URL
            + "crowdController/crowdRemark";
    /**
     * Plural addCrowdUsers. ACTION_ADD_CROWDUSER, further down, calls the singular addCrowdUser,
     * and the two strings differ only by the trailing s.
     */
    public static final String ADD_CROWDUSERS = BASE_URL
            + "crowdController/addCrowdUsers";
    /**
     * Calls removeUsers on crowdController. It is the removal counterpart to the add-member
     * constants, but its path has no "Crowd" in it.
     */
    public static final String ACTION_REMOVE_USERS = BASE_URL
            + "crowdController/removeUsers";
    /**
     * Calls outUserCrowd. ACTION_OUT_CROWD, further down, calls outCrowd, so the two leave-related
     * constants reach different paths.
     */
    public static final String ACTION_OUT_USER_CROWD = BASE_URL
            + "crowdController/outUserCrowd";
    /**
     * Calls dismissCrowd on crowdController. It is a separate path from the two leave endpoints,
     * outUserCrowd and outCrowd.
     */
    public static final String ACTION_DISMISS_CROWD = BASE_URL
            + "crowdController/dismissCrowd";
    /**
     * 转让群主
     */
    public static final String ACTION_CROWDMAINATTORN = BASE_URL
            + "crowdController/crowdMainAttorn";
    /**
     * First of the announcement constants under crowdAnnouncement. This one publishes. The
     * constants after it read history, read the current announcement, delete, and look up users.
     */
    public static final String PUBLISH_CROWD_ANNOUNCEMENT = BASE_URL
            + "crowdAnnouncement/publishCrowdAnnouncement";

    /**
     * History read for announcements. It calls selectCrowdAnnouncementHistory, which is separate
     * from the two selectCrowdAnnouncementOver paths below.
     */
    public static final String SELECT_CROWD_ANNOUNCEMENT_HISTORY = BASE_URL
            + "crowdAnnouncement/selectCrowdAnnouncementHistory";
    /**
     * Calls selectCrowdAnnouncementOver. The next constant calls the same name with a "New"
     * suffix, and both strings are kept as separate endpoints.
     */
    public static final String SELECT_CROWD_ANNOUNCEMENT_OVER = BASE_URL
            + "crowdAnnouncement/selectCrowdAnnouncementOver";
    /**
     * Same path as SELECT_CROWD_ANNOUNCEMENT_OVER with "New" appended. Switching a caller between
     * the two changes which server path it reaches.
     */
    public static final String SELECT_CROWD_ANNOUNCEMENT_OVERNEW = BASE_URL
            + "crowdAnnouncement/selectCrowdAnnouncementOverNew";

    /**
     * Calls deleteCrowdAnnouncement on the same crowdAnnouncement controller as the publish and
     * read constants above it.
     */
    public static final String DELETE_CROWD_ANNOUNCEMENT = BASE_URL
            + "crowdAnnouncement/deleteCrowdAnnouncement";
    /**
     * Calls selectCrowdAnnouncement, which has no History or Over suffix. It is therefore a fourth
     * distinct announcement read path.
     */
    public static final String ACTION_SELECT_CROWD_ANNOUNCEMENT = BASE_URL
            + "crowdAnnouncement/selectCrowdAnnouncement";


    /**
     * Calls selectBusinessCrowd. SELECT_ENTERPRISE_CROWD, below, calls selectEnterpriseCrowd, so
     * the two similarly named queries reach different paths.
     */
    public static final String ACTION_SELECT_BUSINESS_CROWD = BASE_URL
            + "crowdController/selectBusinessCrowd";


    /**
     * 查询好友群
     */
    public static final String SELECT_FRIENDS_CROWD = BASE_URL
            + "crowdController/selectFriendsCrowd";
    /**
     * Calls selectEnterpriseCrowd, distinct from selectBusinessCrowd above and from
     * selectFriendsCrowd just before it.
     */
    public static final String SELECT_ENTERPRISE_CROWD = BASE_URL
            + "crowdController/selectEnterpriseCrowd";
    /**
     * Calls selectCrowdUsersAll. ACTION_SELECT_CROWDUSERALL, below, calls selectCrowdUserAll, and
     * the only difference is the s after User.
     */
    public static final String SELECT_CROWD_USERSALL = BASE_URL
            + "crowdController/selectCrowdUsersAll";

    /**
     * Calls selectFriendsInfo on friendController. It is placed among the crowd constants but
     * addresses the friend controller.
     */
    public static final String SELECT_FRIENDS_INFO = BASE_URL
            + "/friendController/selectFriendsInfo";


    /**
     * Calls selectCrowdUserAll, singular User. Compare it with SELECT_CROWD_USERSALL above before
     * choosing either one.
     */
    public static final String ACTION_SELECT_CROWDUSERALL = BASE_URL
            + "crowdController/selectCrowdUserAll";
    /**
     * Calls selectCrowdUsers, which has no All suffix. It is a third member-list path next to the
     * two All variants.
     */
    public static final String ACTION_SELECT_CROWDUSERS = BASE_URL
            + "crowdController/selectCrowdUsers";
    /**
     * Singular addCrowdUser, the one-letter variant of ADD_CROWDUSERS and its addCrowdUsers path.
     */
    public static final String ACTION_ADD_CROWDUSER = BASE_URL
            + "crowdController/addCrowdUser";
    /**
     * 更新用户信息
     */
    public static final String UPDATE_USER_INFO = BASE_URL
            + "loginUserController/updateUserInfo";

    /**
     * 更新好友备注
     */
    public static final String UPDATE_REMARK = BASE_URL
            + "friendController/updateRemark";
    /**
     * 申请退出群
     */
    public static final String ACTION_OUT_CROWD = BASE_URL
            + "crowdController/outCrowd";
    /**
     * 群消息
     */
    public static final String ACTION_SELECT_CROWD_NEWS = BASE_URL
            + "crowdController/selectCrowdNews";
    /**
     * Calls newSelectCrowdInformation on crowdController. It is a separate path from
     * ACTION_SELECT_CROWD_NEWS, which calls selectCrowdNews.
     */
    public static final String NEW_SELECT_CROWD_INFORMATION = BASE_URL
            + "/crowdController/newSelectCrowdInformation";

    /**
     * Holds the same string as ACTION_ALL_COUPON: both end in couponController/showCoupon. Editing
     * one leaves the other unchanged.
     */
    public static final String SHOW_COUPON = BASE_URL
            + "couponController/showCoupon";
    /**
     * 我的优惠券
     */
    public static final String ACTION_COUPON = BASE_URL
            + "couponController/myUseCoupon";
    /**
     * 我赠送出去的优惠券
     */
    public static final String MY_GIVE_COUPON = BASE_URL
            + "couponController/myGiveCoupon";

    /**
     *  过期的优惠券
     */
    public static final String OVERDUE_COUPON = BASE_URL
            + "couponController/overdueCoupon";
    /**
     * 查询背景图片
     */
    public static final String SELECT_BACAGROUND_IMG = BASE_URL
            + "loginUserController/selectBacagroundImg";
    /**
     * 更新背景图片
     */
    public static final String UPDATE_BACAGROUND_IMG = BASE_URL
            + "loginUserController/updateBacagroundImg";
    /**
     * 手机web端点击登陆接口
     */
    public static final String LOGIN_WEB = BASE_URL
            + "/loginUserController/loginWeb";

/********************************任务中心******************************************/

    public static final String SELECT_TASK = BASE_URL
            + "candyController/selectTask";
    /**
     * 领取优惠券
     */
    public static final String ACTION_GET_COUPON = BASE_URL
            + "couponController/receiveCoupon";
    /**
     * 签到
     */
    public static final String RECORD_SIGN = BASE_URL
            + "signController/recordSign";

    /**
     * Read counterpart to RECORD_SIGN on signController. It calls selectRecordSign, while
     * RECORD_SIGN calls recordSign.
     */
    public static final String SELECT_RECORD_SIGN = BASE_URL
            + "signController/selectRecordSign";

    /**
     * Calls selectMessageApply on friendController. It is separate from ACTION_SELECT_ADD_FRIEND,
     * which calls selectAddFriend on the same controller.
     */
    public static final String SELECT_MESSAGE_APPLY = BASE_URL
            + "/friendController/selectMessageApply";

    /**
     * 展示所有优券
     */
    public static final String ACTION_ALL_COUPON = BASE_URL
            + "couponController/showCoupon";
    /**
     * 领取优惠券
     */
    public static final String ACTION_RECEIVE_COUPON = BASE_URL
            + "couponController/receiveCoupon";
    /**
     * 计费优惠券
     */
    public static final String ACTION_SELECTOR_COUPON = BASE_URL
            + "couponController/billingCoupon";

    /**
     * 动态消息
     */
    public static final String ACTION_SELECT_DYNAMIC = BASE_URL
            + "DynamicEditController/selectDynamic";
    /**
     * Calls getSystemNews. GET_SYSTEMNEWS_TYPE, below, calls getSystemNewsType on the same
     * friendController.
     */
    public static final String SYSTEM_NEWS = BASE_URL
            + "friendController/getSystemNews";

    /**
     * Calls getUserPic on loginUserController. It is separate from the background-image paths,
     * selectBacagroundImg and updateBacagroundImg.
     */
    public static final String GET_USER_PIC = BASE_URL
            + "/loginUserController/getUserPic";

    /**
     * Calls selectKdOpinion on IkdExpressController. It is the counterpart by controller to
     * ADD_USER_OPINION and its addUserOpinion path.
     */
    public static final String SELECT_KD_OPINION = BASE_URL
            + "IkdExpressController/selectKdOpinion";

    /**
     * The string is identical to ACTION_SELECT_CROWD_ALBUM, crowdAlbum/selectCrowdAlbum. The two
     * fields can be used interchangeably, but they are edited independently.
     */
    public static final String SELECT_CROWD_ALBUM = BASE_URL
            + "crowdAlbum/selectCrowdAlbum";

    /**
     * Calls getSystemNewsType. It differs from SYSTEM_NEWS only by the Type suffix on the path.
     */
    public static final String GET_SYSTEMNEWS_TYPE = BASE_URL
            + "friendController/getSystemNewsType";

    /**
     * Calls selectNewsCrowdAlbumPic on crowdAlbum. It is separate from the other album picture
     * reads: selectCrowdAlbumPic, selectMyCrowdAlbumPic and selectCrowdUserAlbumPic.
     */
    public static final String SELECT_NEWS_CROWD_ALBUMPIC = BASE_URL
            + "crowdAlbum/selectNewsCrowdAlbumPic";

    /**
     * Last constant in the class. It calls lookAnnouncementUser under crowdAnnouncement, next to
     * the publish, read and delete announcement endpoints earlier in the class.
     */
    public static final String LOOK_ANNOUNCEMENT_USER = BASE_URL
            + "crowdAnnouncement/lookAnnouncementUser";
}
