/*
 * Holds a user profile and also manages the single signed-in user: getUser lazily reads it from
 * private SharedPreferences as fastjson text, save makes an instance current, writes it and posts
 * an event, and clearLoginUserInfo drops both the cached object and the stored text. The static
 * cache and the preference writes are guarded by the class lock. isLogin is true only when the
 * current user has a non-empty login code.
 */
package com.jaldaza.jaldaza.entity;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.ralrerio.library.entity.XLEntity;

import org.xutils.x;

import io.rong.eventbus.EventBus;

/**
 * 用户资料。登录接口返回的 "message" 解析成它，save() 后就是当前登录的用户，
 * 以 JSON 存在 SharedPreferences（文件 xl_user，键 user）里，重启后仍在。
 * 也用来显示别人的资料（点赞名单等），那时只填编号和名字，不保存。
 */
public class User extends XLEntity {

    private static final String PREFS_NAME = "xl_user";
    private static final String KEY_USER = "user";

    /**
     * 当前登录的用户。getUser() 每次返回同一个对象，所以在它上面的修改马上对别处可见，
     * 但只有 save() 才写入存储。
     */
    private static User current;

    // 用户 id
    private Integer id;
    // 用户编号（手机号），登录账号
    private String loginUserCode;
    // 昵称
    private String loginUserName;
    // 登录密码（MD5），启动时自动登录用
    private String loginUserPassword;
    // 融云 IM 的 token
    private String token;
    // 头像地址
    private String userPhoto;
    // 性别：1 男，0 女；可能为 null
    private Integer sex;
    // 年龄；可能为 null
    private Integer age;
    // 地区
    private String cityCode;
    // 个人说明
    private String content;
    // 喜来号
    private String xlCode;

    /**
     * 当前登录的用户；没有登录时返回一个空的 User（各项为 null，不会被保存），不返回 null。
     */
    public static synchronized User getUser() {
        // Only the first call after start or logout reads storage; later calls return the cached
        // object.
        if (current == null) {
            String json = prefs().getString(KEY_USER, null);
            if (!TextUtils.isEmpty(json)) {
                // A corrupt stored string is logged and treated as no user instead of crashing.
                try {
                    current = JSON.parseObject(json, User.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // This empty fallback is not cached, so each logged-out call makes a new User and
            // changes made to it are lost unless save is called.
            if (current == null) {
                return new User();
            }
        }
        return current;
    }

    /**
     * 是否有已登录（保存过）的用户。
     */
    public static boolean isLogin() {
        // Relies on getUser never returning null: with no saved user the fresh object has a null
        // code, so this is false.
        return !TextUtils.isEmpty(getUser().getLoginUserCode());
    }

    /**
     * 退出登录：清除保存的用户。
     */
    public static synchronized void clearLoginUserInfo() {
        current = null;
        // apply writes in the background, but the in-memory preference map changes at once, so a
        // read right after already sees the removal.
        prefs().edit().remove(KEY_USER).apply();
    }

    /**
     * 把这个用户作为当前登录的用户保存，并发出 "user_profile_changed" 让显示资料的页面刷新。
     */
    public void save() {
        synchronized (User.class) {
            current = this;
            // fastjson serialises every field through its getter, including the password and
            // token, so all of them go into storage.
            prefs().edit().putString(KEY_USER, JSON.toJSONString(this)).apply();
        }
        // Posted after the lock is released, so by then current already refers to this object and
        // subscribers calling getUser see the new profile.
        AnyEvent anyEvent = new AnyEvent();
        anyEvent.action = "user_profile_changed";
        EventBus.getDefault().post(anyEvent);
    }

    private static SharedPreferences prefs() {
        // x.app() supplies the Application context, so xUtils must be initialised before the first
        // call to any of these static methods.
        return x.app().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getLoginUserCode() {
        return loginUserCode;
    }

    public void setLoginUserCode(String loginUserCode) {
        this.loginUserCode = loginUserCode;
    }

    public String getLoginUserName() {
        return loginUserName;
    }

    public void setLoginUserName(String loginUserName) {
        this.loginUserName = loginUserName;
    }

    public String getLoginUserPassword() {
        return loginUserPassword;
    }

    public void setLoginUserPassword(String loginUserPassword) {
        this.loginUserPassword = loginUserPassword;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    /**
     * Boxed so a missing sex stays null, which is different from 0 meaning female.
     */
    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public Integer getAge() {
        return age;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getXlCode() {
        return xlCode;
    }

    public void setXlCode(String xlCode) {
        this.xlCode = xlCode;
    }
}
