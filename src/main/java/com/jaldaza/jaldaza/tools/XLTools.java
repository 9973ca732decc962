/*
 * Static helpers shared across screens; no call keeps state. The profile, scanner, group-creation
 * and image-picker calls only build and fire intents, so any results come back through the
 * caller's onActivityResult. The toast and the city list use the application context and the local
 * database directly.
 */
package com.jaldaza.jaldaza.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.jaldaza.jaldaza.app.AppContext;
import com.jaldaza.jaldaza.db.DBManager;
import com.jaldaza.jaldaza.entity.CityCodePrice;
import com.jaldaza.jaldaza.entity.User;
import com.jaldaza.jaldaza.entity.XLCode;
import com.jaldaza.jaldaza.ui.activity.contact.ContactProfile;
import com.jaldaza.jaldaza.ui.activity.group.CompanyAuth;
import com.jaldaza.jaldaza.ui.activity.group.CreateGroup;
import com.jaldaza.jaldaza.ui.activity.mine.UserPofile;
import com.jaldaza.jaldaza.ui.activity.zxing.ZxingScan;
import com.ralrerio.library.dialog.view.XLDropDownMenu;
import com.ralrerio.library.utils.XL;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用里多处共用的小操作：打开用户资料、选图片、扫一扫、建群菜单、签到提示、城市列表。
 */
public class XLTools {

    /**
     * 打开用户资料：自己的喜来号打开"个人资料"，别人的打开好友资料页（按 "loginUserCode" 向服务器查询）。
     * context 不是 Activity 时（如 IM 头像点击）以新任务打开。
     */
    public static void userProfile(Context context, String loginUserCode) {
        if (XL.isEmpty(loginUserCode)) {
            return;
        }
        Intent intent;
        // The current user's own code opens the own-profile screen, and no extra is passed to it.
        if (loginUserCode.equals(User.getUser().getLoginUserCode())) {
            intent = new Intent(context, UserPofile.class);
        } else {
            intent = new Intent(context, ContactProfile.class);
            intent.putExtra("loginUserCode", loginUserCode);
        }
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 选图片（Matisse），结果以 requestCode 回到 activity 的 onActivityResult，用 Matisse.obtainPathResult 读取。
     *
     * @param countable     选中的图片是否显示序号
     * @param maxSelectable 最多选几张
     */
    public static void pickImage(Activity activity, boolean countable, int maxSelectable, int requestCode) {
        // Only images are offered, and the selection is returned to the given activity rather than
        // to a fragment.
        Matisse.from(activity)
                .choose(MimeType.ofImage())
                .countable(countable)
                .maxSelectable(maxSelectable)
                .forResult(requestCode);
    }

    /**
     * 扫一扫：结果以 XLCode.REQUEST_ZXING_SCAN 回到 activity（TabMine 由宿主转交）。
     */
    public static void scanCode(Activity activity) {
        Intent intent = new Intent(activity, ZxingScan.class);
        // Started for a result, so the scanned text reaches onActivityResult under this request
        // code.
        activity.startActivityForResult(intent, XLCode.REQUEST_ZXING_SCAN);
    }

    /**
     * 标题栏右侧"建群"菜单：好友群直接填写群资料；企业群先做企业认证（CompanyAuth 再打开 CreateGroup）。
     * context 须是 Activity（下拉菜单会调暗它的窗口）。
     */
    public static void createGroup(final Context context, View anchor) {
        String[] options = {"创建好友群", "创建企业群"};
        // The menu is anchored at the given view with no offset, and the chosen option's index
        // decides which screen opens.
        XLDropDownMenu.newInstance(context, options)
                .show(anchor, 0, 0)
                .setOnOptionClickListener(new XLDropDownMenu.OnOptionItemClickListener() {
                    @Override
                    public void optionItemClick(int index) {
                        Intent intent;
                        // Index 0 is the first option; crowdType 0 is passed to CreateGroup, while
                        // the company path passes no extra here.
                        if (index == 0) {
                            intent = new Intent(context, CreateGroup.class);
                            intent.putExtra("crowdType", 0);
                        } else {
                            intent = new Intent(context, CompanyAuth.class);
                        }
                        context.startActivity(intent);
                    }
                });
    }

    /**
     * 签到结果提示，显示在屏幕中间。
     */
    public static void signedToast(String msg) {
        Toast toast = Toast.makeText(AppContext.getInstance(), msg, Toast.LENGTH_SHORT);
        // Centred with zero offsets and built from the application context, so it can be called
        // without an Activity.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * 本地缓存的城市列表（IMUtils.synCityList 存入数据库）；没有缓存或读取出错时为空列表。
     */
    public static List<CityCodePrice> getCityCodes() {
        List<CityCodePrice> cityCodes = null;
        try {
            // A null result or any database error becomes an empty list, so callers never need a
            // null check.
            cityCodes = DBManager.getInstance().selector(CityCodePrice.class).findAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cityCodes == null ? new ArrayList<CityCodePrice>() : cityCodes;
    }
}
