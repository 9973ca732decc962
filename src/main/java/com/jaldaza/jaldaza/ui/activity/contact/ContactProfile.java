/*
 * Shows another user's profile, built either from a Contact passed in the intent or from one
 * fetched by user code from the server. refreshData fills the header, remark row and buttons, then
 * loads the user's latest dynamic into a preview. From here the user can open a private chat, edit
 * the remark, add the user as a friend, browse more dynamics or clear the chat history. The search
 * flag records which path loaded the contact, and it changes which fields feed the remark label
 * and the chat title. The activity is registered on EventBus from initView until onDestroy, and it
 * closes itself on an "action_close_contact_profile" string event.
 */
package com.jaldaza.jaldaza.ui.activity.contact;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.dialog.InputDialog;
import com.jaldaza.jaldaza.entity.AnyEvent;
import com.jaldaza.jaldaza.entity.Contact;
import com.jaldaza.jaldaza.entity.DynamicDTO;
import com.jaldaza.jaldaza.entity.User;
import com.jaldaza.jaldaza.http.Http;
import com.jaldaza.jaldaza.http.XLRequest;
import com.jaldaza.jaldaza.im.IMUtils;
import com.jaldaza.jaldaza.tools.ExpressionTools;
import com.jaldaza.jaldaza.ui.activity.air.MineAir;
import com.jaldaza.jaldaza.widget.MultiImageLayout;
import com.jaldaza.jaldaza.widget.UrlUtils;
import com.ralrerio.library.dialog.XLDialog;
import com.ralrerio.library.dialog.view.XLLoadingDialog;
import com.ralrerio.library.entity.TitleBarTheme;
import com.ralrerio.library.ui.XLActivity;
import com.ralrerio.library.ui.XLImagePagerActivity;
import com.ralrerio.library.utils.ImageLoad;
import com.ralrerio.library.utils.XL;
import com.ralrerio.library.widget.CircleImageView;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_contact_profile)
public class ContactProfile extends XLActivity {

    @ViewInject(R.id.userHead)
    CircleImageView mUserHead;

    @ViewInject(R.id.loginUserName)
    TextView mUserName;

    @ViewInject(R.id.loginUserCode)
    TextView mUserCode;

    @ViewInject(R.id.sex)
    ImageView mSex;

    @ViewInject(R.id.area)
    TextView mArea;

    @ViewInject(R.id.remark)
    TextView mRemark;

    @ViewInject(R.id.note)
    TextView mNote;

    @ViewInject(R.id.sendMsg)
    Button sendMsg;

    @ViewInject(R.id.addFriend)
    Button addFriend;

    @ViewInject(R.id.airContent)
    TextView airContent;

    @ViewInject(R.id.multiImagLayout)
    MultiImageLayout multiImagLayout;

    @ViewInject(R.id.videoplayer)
    JCVideoPlayerStandard videoplayer;

    @ViewInject(R.id.deleteMessage)
    RelativeLayout deleteMessage;

    @ViewInject(R.id.remarkLayout)
    LinearLayout remarkLayout;

    @ViewInject(R.id.airLayout)
    LinearLayout airLayout;

    /**
     * True only after getUserInfo has loaded the contact. refreshData then reads the remark from
     * getRemark(), and sendMsg takes the chat title from it; otherwise both use
     * getLoginUserName().
     */
    private boolean search;
    private Contact contact;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Registration happens before initData, so a close event posted while the profile is
        // loading still reaches onEventMainThread.
        EventBus.getDefault().register(this);
        whiteTheme = true;
        setTitleBarTheme(TitleBarTheme.HideRight);
        setTitleRes(R.string.friendInfo);
    }

    @Override
    protected void initData() {
        contact = (Contact) getIntent().getSerializableExtra("contact");
        if (contact != null){
            XL.e("contact->" + contact.toJSON());
            refreshData();
        }else{
            // Fallback path: with no Contact extra, the "loginUserCode" extra names the user to
            // fetch, and contact stays null until the request succeeds.
            String friendUserCode = (String) getIntent().getSerializableExtra("loginUserCode");
            getUserInfo(User.getUser().getLoginUserCode(),friendUserCode);
        }
    }

    /**
     * 搜索好友
     * @param loginUserCode
     * @param friendUserCode
     */
    private void getUserInfo(String loginUserCode,String friendUserCode){
        final XLLoadingDialog mLoading = XLDialog.showLoading(mContext, "请稍后");
        XLRequest.getUserInfo(loginUserCode, friendUserCode, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                mLoading.dismiss();
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    int code = jsonObject.getIntValue("code");
                    // Any code other than 0 leaves the screen empty and shows no toast; contact is
                    // still null.
                    if (code == 0){
                        // "message" holds an object here, which is re-serialized and mapped onto
                        // Contact.
                        contact = JSON.parseObject(jsonObject.getJSONObject("message").toJSONString(), Contact.class);
                        search = true;
                        refreshData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String describe) {
                mLoading.dismiss();
                XL.toastInfo("获取好友资料失败!");
            }
        });
    }

    /**
     * Needs contact to be non-null. It is called either straight from initData or from the
     * getUserInfo success callback.
     */
    private void refreshData(){
        // The photo click is wired only when a photo URL exists; it opens the pager with that
        // single image at index 0.
        if (contact.getUserPhoto() != null) {
            ImageLoad.displayImage(contact.getUserPhoto(), mUserHead,R.mipmap.icon_default_head);
            mUserHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<String> url = new ArrayList<>();
                    url.add(contact.getUserPhoto());
                    XLImagePagerActivity.startImagePagerActivity(mContext, url, 0, null);
                }
            });
        }
        // A nickname takes priority; for example, nickname "Amy" with login name "amy01" shows
        // "Amy".
        if (!XL.isEmpty(contact.getNickname())) {
            mUserName.setText(contact.getNickname());
        } else {
            mUserName.setText(contact.getLoginUserName());
        }
        mUserCode.setText("喜来号:" + (XL.isEmpty(contact.getXlCode()) ? "暂无设置"
                : contact.getXlCode()));
        // A null sex leaves the icon as the layout set it; 1 picks the male icon and any other
        // value picks the female one.
        if (contact.getSex() != null) {
            if (contact.getSex() == 1) {
                mSex.setImageResource(R.mipmap.sex_male);
            } else {
                mSex.setImageResource(R.mipmap.sex_female);
            }
        }

        mArea.setText(contact.getCityCode());
        if (!XL.isEmpty(contact.getCityCode())) {
            mArea.setText(contact.getCityCode());
        }
        // An empty note leaves the label's layout text in place.
        if (!XL.isEmpty(contact.getContent())) {
            mNote.setText(contact.getContent());
        }

        // The dynamic preview loads asynchronously on every refresh, independent of the friend
        // state below.
        getDynamic(contact.getLoginUserCode());

        // When getIsFriend() returns 0, the remark row and the send-message button are shown. Any
        // other value shows only the add-friend button and hides the remark row.
        if (contact.getIsFriend() == 0) {
            if (search) {
                // After a search the remark field is used. For example, remark "Boss" shows
                // "备注:Boss", and an empty remark shows only the hint.
                if (!XL.isEmpty(contact.getRemark())){
                    mRemark.setText("备注:" + contact.getRemark());
                }else{
                    mRemark.setHint("暂无备注");
                }
            } else {
                // Without a search, the contact's login user name fills the remark label.
                if (!XL.isEmpty(contact.getLoginUserName())) {
                    mRemark.setText("备注:" + contact.getLoginUserName());
                }else{
                    mRemark.setHint("暂无备注");
                }
            }
            sendMsg.setVisibility(View.VISIBLE);
        } else {
            addFriend.setVisibility(View.VISIBLE);
            remarkLayout.setVisibility(View.GONE);
        }
    }

    @Event(value = R.id.sendMsg)
    private void sendMsg(View view) {
        // Mirrors refreshData: the send button only becomes visible when getIsFriend() is 0.
        if (contact.getIsFriend() == 1){
            return;
        }
        // Picks the chat title. After a search the order is remark, then nickname, then user code.
        // Otherwise it is login user name, then nickname, then user code. For example, a search
        // result with an empty remark and nickname "Amy" gets "Amy"; with both empty it gets the
        // login user code.
        String name;
        if (search) {
            if (XL.isEmpty(contact.getRemark())) {
                if (XL.isEmpty(contact.getNickname())) {
                    name = contact.getLoginUserCode();
                } else {
                    name = contact.getNickname();
                }
            } else {
                name = contact.getRemark();
            }
        } else {
            if (XL.isEmpty(contact.getLoginUserName())) {
                if (XL.isEmpty(contact.getNickname())) {
                    name = contact.getLoginUserCode();
                } else {
                    name = contact.getNickname();
                }
            } else {
                name = contact.getLoginUserName();
            }
        }
        // Both events are posted before the conversation starts and before this screen finishes.
        AnyEvent anyEvent = new AnyEvent();
        anyEvent.action = "close_conversation";
        EventBus.getDefault().post(anyEvent);
        EventBus.getDefault().post("tab_change");
        // The conversation target id is the contact's login user code; name is only its display
        // title.
        RongIM.getInstance().startConversation(mContext, Conversation.ConversationType.PRIVATE, contact.getLoginUserCode(), name);
        finish();
    }

    @Event(value = R.id.remarkLayout)
    private void remarkLayout(View view) {
        // Guards the fetch path, where contact is null until getUserInfo succeeds.
        if (contact == null) {
            return;
        }
        if (contact.getIsFriend() == 1){
            return;
        }
        // The request runs only after the user confirms text in the dialog.
        InputDialog.create(mContext).init().setOnInputText(new InputDialog.OnInputText() {
            @Override
            public void inputText(final String remark) {
                final XLLoadingDialog xlLoadingDialog = XLDialog.showLoading(mContext, "正在修改");
                XLRequest.updateRemark(User.getUser().getLoginUserCode(),
                        contact.getLoginUserCode(),
                        remark,
                        new Http.OnHttpListener() {
                            @Override
                            public void onSuccess(String response) {
                                xlLoadingDialog.dismiss();
                                try {
                                    JSONObject jsonObject = JSON.parseObject(response);
                                    int code = jsonObject.getIntValue("code");
                                    XL.toastInfo(jsonObject.getString("message"));
                                    // On code 0 the label, the in-memory contact and subscribers
                                    // are all updated. The event carries the new remark in obj and
                                    // the user code in extra. Other codes only show the server's
                                    // message.
                                    if (code == 0) {
                                        mRemark.setText("备注:" + remark);
                                        contact.setRemark(remark);
                                        AnyEvent anyEvent = new AnyEvent();
                                        anyEvent.obj = remark;
                                        anyEvent.extra = contact.getLoginUserCode();
                                        anyEvent.action = "contact_nickname_change";
                                        EventBus.getDefault().post(anyEvent);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(int errorCode, String describe) {
                                xlLoadingDialog.dismiss();
                                XL.toastInfo("修改失败");
                            }
                        });

            }
        }).show();
    }

    /**
     * Requests page 1 of the given user's dynamics and previews only the first item. Failures and
     * non-success codes leave airLayout as the layout set it.
     */
    private void getDynamic(String phone) {
        XLRequest.getUserDynamics(phone, 1, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    int code = jsonObject.getIntValue("code");
                    // For this request, success is code 1, and "message" holds an array of
                    // dynamics.
                    if (code == 1) {
                        List<DynamicDTO> mDynamicDtos = JSON.parseArray(jsonObject.getJSONArray("message").toJSONString(), DynamicDTO.class);
                        if (!XL.isEmpty(mDynamicDtos)) {

                            airLayout.setVisibility(View.VISIBLE);
                            DynamicDTO dynamicDTO = mDynamicDtos.get(0);
                            // Type DY01 shows text only. Every other type shows its text when
                            // present and its images when present.
                            if ("DY01".equals(dynamicDTO.getDynamicTypeCode())) {
                                multiImagLayout.setVisibility(View.GONE);
                                airContent.setVisibility(View.VISIBLE);
                                videoplayer.setVisibility(View.GONE);
                                airContent.setText(ExpressionTools.getExpressionText(mContext, UrlUtils.formatUrlString(dynamicDTO.getDynamicContent())));
                            } else {
                                videoplayer.setVisibility(View.GONE);
                                if (XL.isEmpty(dynamicDTO.getDynamicContent())) {
                                    airContent.setVisibility(View.GONE);
                                } else {
                                    airContent.setVisibility(View.VISIBLE);
                                    airContent.setText(ExpressionTools.getExpressionText(mContext, UrlUtils.formatUrlString(dynamicDTO.getDynamicContent())));
                                }
                                if (!dynamicDTO.hasImages()) {
                                    multiImagLayout.setVisibility(View.GONE);
                                } else {
                                    multiImagLayout.setDeuce(true);
                                    multiImagLayout.setVisibility(View.VISIBLE);
                                    // At most three images are previewed; for example, five URLs
                                    // show only the first three, via a subList view of the same
                                    // list.
                                    if (dynamicDTO.getDynamicPicUrl().size() > 3) {
                                        multiImagLayout.setList(dynamicDTO.getDynamicPicUrl().subList(0, 3));
                                    } else {
                                        multiImagLayout.setList(dynamicDTO.getDynamicPicUrl());
                                    }
                                }
                            }

                            // 视频
                            if ("DY03".equals(dynamicDTO.getDynamicTypeCode())) {
                                multiImagLayout.setVisibility(View.GONE);
                                airContent.setVisibility(View.GONE);
                                videoplayer.setVisibility(View.VISIBLE);
                                videoplayer.setUp(dynamicDTO.getVideoUrl(), 0, "");
                                ImageLoad.displayImage(dynamicDTO.getVideoPic(), videoplayer.thumbImageView, R.mipmap.xl_default_error);

                            }
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int errorCode, String describe) {

            }
        });
    }

    /**
     * 更多动态
     *
     * @param view
     */
    @Event(value = R.id.moreTextClick)
    private void moreTextClick(View view) {
        if (contact == null) {
            return;
        }
        Intent intent;
        // The current user's own profile opens MineAir with no extra. For others, getIsFriend() 0
        // picks FriendAir and any other value picks UserAir, and both receive the user code.
        if (User.getUser().getLoginUserCode().equals(contact.getLoginUserCode())) {
            intent = new Intent(mContext, MineAir.class);
        } else {
            if (contact.getIsFriend() == 0) {
                intent = new Intent(mContext, FriendAir.class);
            } else {
                intent = new Intent(mContext, UserAir.class);
            }
            intent.putExtra("loginUserCode", contact.getLoginUserCode());
        }
        startActivity(intent);
    }

    @Event(value = R.id.addFriend)
    private void addFriendClick(View view) {
        Intent intent = new Intent(mContext, AddFriend.class);
        // AddFriend reads the same "contact" key, so this object must stay Serializable.
        intent.putExtra("contact",contact);
        mContext.startActivity(intent);
    }

    @Event(value = R.id.deleteMessage)
    private void deleteMessageClick(View view) {
        // History is cleared only from the confirm button's click listener.
        XLDialog.showMsg(mContext, "确定清空与该用户的聊天记录？", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contact == null) {
                    return;
                }
                IMUtils.clearPrivateMessages(contact.getLoginUserCode());
            }
        });
    }

    /**
     * Receives every String posted on the default bus, including ones meant for other screens; all
     * but the close action are ignored.
     */
    public void onEventMainThread(String action) {
        if (action.equals("action_close_contact_profile")) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering pairs with the register call in initView, so the bus no longer holds this
        // finished activity.
        EventBus.getDefault().unregister(this);
    }
}
