/*
 * Builds the "mine" tab: it fills the avatar, name and code views from User.getUser(), and turns
 * each menu click into an activity launch or a scan. The fields are bound from the layout through
 * the @ViewInject annotations, and the click methods through @Event. initData subscribes the
 * fragment to the EventBus and draws the user once. A later "user_profile_changed" event redraws
 * the same views, and onDestroy ends the subscription. Scan results that come back through
 * onActivityResult are reported only as a toast.
 */
package com.jaldaza.jaldaza.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.AnyEvent;
import com.jaldaza.jaldaza.entity.User;
import com.jaldaza.jaldaza.tools.XLTools;
import com.jaldaza.jaldaza.ui.activity.TestActivity;
import com.jaldaza.jaldaza.ui.activity.account.MineAccount;
import com.jaldaza.jaldaza.ui.activity.air.MineAir;
import com.jaldaza.jaldaza.ui.activity.coupon.MineCoupon;
import com.jaldaza.jaldaza.ui.activity.express.HairExpressActivity;
import com.jaldaza.jaldaza.ui.activity.mine.MineCollect;
import com.jaldaza.jaldaza.ui.activity.mine.MineQrCode;
import com.jaldaza.jaldaza.ui.activity.mine.UserPofile;
import com.jaldaza.jaldaza.ui.activity.mine.vip.VIPCenter;
import com.jaldaza.jaldaza.ui.activity.settings.Setting;
import com.jaldaza.jaldaza.wxapi.WXEntryActivity;
import com.ralrerio.library.ui.XLFragment;
import com.ralrerio.library.ui.XLImagePagerActivity;
import com.ralrerio.library.utils.ImageLoad;
import com.ralrerio.library.utils.XL;
import com.ralrerio.library.widget.CircleImageView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_tab_mine)
public class TabMine extends XLFragment {
    // 用户头像
    @ViewInject(R.id.userHead)
    CircleImageView mUserHead;
    // 用户名称
    @ViewInject(R.id.loginUserName)
    TextView mUserName;
    // 用户编号
    @ViewInject(R.id.loginUserCode)
    TextView mUserCode;
    // 职位
    @ViewInject(R.id.position)
    TextView mPosition;
    @ViewInject(R.id.tv_hair_express)//发快件
            TextView tv_hair_express;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Subscribing here pairs with the unregister in onDestroy; without that pairing the bus
        // would keep delivering events to a destroyed fragment.
        EventBus.getDefault().register(this);
        refreshData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The EventBus calls this for every AnyEvent posted. Only the "user_profile_changed" action
     * triggers a redraw, and every other action is ignored. The action must be non-null, because
     * equals is called on it.
     */
    public void onEvent(AnyEvent anyEvent) {
        if (anyEvent.action.equals("user_profile_changed")) {
            refreshData();
        }
    }

    private void refreshData() {
        // The current user is read on each call, so a redraw after the profile event picks up the
        // new name, code and photo.
        User user = User.getUser();
        mUserName.setText(user.getLoginUserName());
        // The prefix is always shown; the placeholder text replaces the code when XL.isEmpty is
        // true for it.
        mUserCode.setText("喜来号:" + (XL.isEmpty(user.getXlCode()) ? "暂未设置" : user.getXlCode()));
        // The tap-to-enlarge listener is attached only when a photo is set; with no photo the head
        // keeps whatever click listener it had before.
        if (user.getUserPhoto() != null) {
            ImageLoad.displayImage(user.getUserPhoto(), mUserHead, R.mipmap.icon_default_head);
            mUserHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The pager gets a one-element list and start index 0, so it opens on the
                    // user's own photo.
                    List<String> url = new ArrayList<String>();
                    url.add(user.getUserPhoto());
                    XLImagePagerActivity.startImagePagerActivity(mActivity, url, 0, null);
                }
            });
        }
        // This listener is set on every refresh whatever the photo is. It consumes the event by
        // returning true, so a long press always opens TestActivity.
        mUserHead.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                toActivity(TestActivity.class);
                return true;
            }
        });
    }

    // 我的帐户（账户）
    @Event(R.id.account)
    private void account(View v) {
        toActivity(MineAccount.class);
    }

    // 我的优惠券（优惠券）
    @Event(R.id.coupon)
    private void coupon(View v) {
        toActivity(MineCoupon.class);
    }

    // 我的航空（空运）
    @Event(R.id.mine_air)
    private void mineAir(View v) {
        toActivity(MineAir.class);
    }

    // 二维码（二维码）
    @Event(R.id.qrCode)
    private void mineQRCode(View v) {
        toActivity(MineQrCode.class);
    }

    // 我的收藏（收藏）
    @Event(R.id.mine_collect)
    private void mineCollect(View v) {
        toActivity(MineCollect.class);
    }

    // 扫一扫（扫一扫）
    @Event(R.id.mine_scan)
    private void mineScan(View v) {
        XLTools.scanCode(mActivity);
    }

    // 设置（设置）
    @Event(R.id.mine_setting)
    private void mineSetting(View v) {
        toActivity(Setting.class);
    }

    // 个人资料
    @Event(R.id.my_profile)
    private void userProfile(View v) {
        toActivity(UserPofile.class);
    }


    /**
     * 发快件
     */
    @Event(R.id.tv_hair_express)
    private void hairExpress(View v) {
        toActivity(HairExpressActivity.class);
    }

    /**
     * 我的VIP
     */
    @Event(R.id.not_sign)
    private void mineVIP(View v) {
        toActivity(VIPCenter.class);
    }

    /**
     * 邀请好友
     */
    @Event(R.id.invite_friend)
    private void inviteFriend(View v) {
        toActivity(WXEntryActivity.class);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass call runs first. Only request code 5 with a non-null Intent is handled
        // here; any other result ends after that call.
        super.onActivityResult(requestCode, resultCode, data);
        // 扫描二维码/条码回传
        if (requestCode == 5 && data != null) {

            Bundle bundle = data.getExtras();
            if (bundle != null) {
                // result_type 1 shows the decoded text and 2 shows the failure message. A missing
                // key reads as 0 and, like any other value, shows nothing.
                if (bundle.getInt("result_type") == 1) {
                    String result = bundle.getString("result_string");
                    Toast.makeText(mActivity, "解析结果:" + result, Toast.LENGTH_LONG).show();
                } else if (bundle.getInt("result_type") == 2) {
                    Toast.makeText(mActivity, "解析二维码失败", Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
