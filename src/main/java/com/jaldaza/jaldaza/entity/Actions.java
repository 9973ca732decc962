/*
 * Holds string keys that name app-wide events, grouped by area: navigation and contacts, air
 * posts, contact changes, crowd management, selectors and feedback, group updates, album and photo
 * changes, and app-level actions such as forced updates or closing screens. Every value is
 * distinct, so code that tells events apart by string equality can match any one of them without
 * clashing.
 */
package com.jaldaza.jaldaza.entity;

public class Actions {

    /**
     * Keys for tab or fragment switches, closing a conversation and contact or profile refreshes.
     */
    public static final String TAB_CHANGE = "tab_change";
    public static final String CONTACT_SELECTOR = "contact_selector";
    public static final String FRAGMENT_CHANGE = "fragment_change";
    public static final String CLOSE_CONVERSATION = "close_conversation";
    public static final String CONTACT_UPDATE = "contact_update";
    public static final String PHONE_CONTACT_UPDATE = "phone_contact_update";
    public static final String USER_PROFILE_UPDATE = "user_profile_update";
    public static final String USER_PROFILE_CHANGED = "user_profile_changed";

    /**
     * Keys for adding or removing air posts and their comments, and for collecting a post.
     */
    public static final String AIR_ADD = "air_add";
    public static final String AIR_REMOVE = "air_remove";
    public static final String AIR_COMMENT_ADD = "air_comment_add";
    public static final String AIR_COMMENT_REMOVE = "air_comment_remove";
    public static final String AIR_COLLECT = "air_collect";

    /**
     * Keys for adding or removing a contact and for nickname changes.
     */
    public static final String CONTACT_ADD = "contact_add";
    public static final String CONTACT_REMOVE = "contact_remove";
    public static final String CONTACT_NICKNAME_CHANGE = "contact_nickname_change";

    /**
     * Keys for crowd managers, crowd member selection and changes, and syncing group users.
     */
    public static final String CROWD_MANAGE_ADD = "crowd_manage_add";
    public static final String CROWD_MANAGE_REMOVE = "crowd_manage_remove";
    public static final String CROWD_USER_SELECTOR = "crowd_user_selector";
    public static final String CROWD_USER_ADD = "crowd_user_add";
    /**
     * The value is spelled crowd_user_remmove, so match it through this constant rather than a
     * typed literal.
     */
    public static final String CROWD_USER_REMOVE = "crowd_user_remmove";
    public static final String ASYNC_GROUP_USERS = "async_group_users";

    /**
     * Selector results for industry and person count, plus feedback events.
     */
    public static final String INDUSTRY_SELECTOR = "industry_selector";
    public static final String PERSON_NUM_SELECTOR = "person_num_selector";
    public static final String NEW_FEED_BACK = "new_feed_back";
    public static final String FEED_BACK = "feed_back";

    /**
     * Company and friend group changes, announcements, candy refresh and group renames.
     */
    public static final String GROUP_COMPANY_REMOVE = "group_company_remove";
    public static final String GROUP_COMPANY_REFRESH = "group_company_refresh";
    public static final String GROUP_FRIEND_REFRESH = "group_friend_refresh";
    public static final String GROUP_FRIEND_DISSOLVE = "group_friend_dissolve";
    public static final String GROUP_FRIEND_REMOVE = "group_friend_remove";
    public static final String GROUP_ANNOUNCE_RECEIPT = "group_announce_receipt";
    public static final String GROUP_ANNOUNCE_ADD = "group_announce_add";
    public static final String CANDY_REFRESH = "candy_refresh";
    public static final String GROUP_NAME_UPDATE = "group_name_update";

    //创建相册
    public static final String ACTION_CREATE_ALBUM = "action_create_album";
    //删除相册
    public static final String ACTION_DELETE_ALBUM = "action_delete_album";
    //上传照片
    public static final String ACTION_UPLOAD_PHOTO = "action_upload_photo";
    //删除照片
    public static final String ACTION_DELETE_PHOTO = "action_delete_photo";

    // App强制升级
    public static final String ACTION_APP_FORCE_UPDATE = "action_app_force_update";
    // 关闭联系人详情页
    public static final String ACTION_CLOSE_CONTACT_PROFILE = "action_close_contact_profile";
    // 修改背景图
    public static final String ACTION_BG_UPDATE = "action_bg_update";

    // 短信验证完成
    public static final String ACTION_SMS_FINISH = "action_sms_finish";

    // 快递评价
    public static final String ACTION_KD_EVALUATION = "action_kd_evaluation";
    //刷新快递评价的列表
    public static final String ACTION_REFRESH_KD_EVALUATION = "action_refresh_kd_evaluation";
    /**
     * Key for refreshing the VIP task list.
     */
    public static final String ACTION_REFRESH_VIP_TASK = "action_refresh_vip_task";

    //关闭充值界面
    public static final String ACTION_CLOSE_RECHARGE_UI = "action_close_recharge_ui";
}
