/*
 * Hosts a RongIM conversation screen whose conversation type, target id and title are read from
 * the launching intent's data URI. initView parses the URI and registers for EventBus, and
 * initData then sets the title, reconnects to IM when opened from a push, and sets up the screen
 * for the conversation type. Group chats fetch members and announcements from the server and
 * register member providers for chat and calls. userIds and userInfos are shared between that
 * server fetch and the providers. EventBus events can close the screen, refresh members or rename
 * it, and onDestroy clears the call-member provider and typing listener and unregisters from
 * EventBus.
 */
package com.jaldaza.jaldaza.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.dialog.AnnouncementDialog;
import com.jaldaza.jaldaza.entity.AnyEvent;
import com.jaldaza.jaldaza.entity.CrowdAnnouncement;
import com.jaldaza.jaldaza.entity.CrowdUser;
import com.jaldaza.jaldaza.entity.User;
import com.jaldaza.jaldaza.http.Http;
import com.jaldaza.jaldaza.http.XLRequest;
import com.jaldaza.jaldaza.im.IMUtils;
import com.jaldaza.jaldaza.im.message.QuestionMessage;
import com.jaldaza.jaldaza.ui.activity.group.GroupCard;
import com.ralrerio.library.dialog.XLDialog;
import com.ralrerio.library.dialog.view.XLLoadingDialog;
import com.ralrerio.library.entity.TitleBarTheme;
import com.ralrerio.library.ui.XLActivity;
import com.ralrerio.library.utils.XL;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import io.rong.callkit.RongCallKit;
import io.rong.eventbus.EventBus;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.TypingMessage.TypingStatus;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.xutils.view.annotation.ContentView;

/**
 * Conversation screen backed by the ConversationFragment declared in the layout under
 * R.id.conversation.
 */
@ContentView(R.layout.activity_conversation)
public class ConversationActivity extends XLActivity {

    private String TAG = ConversationActivity.class.getSimpleName();

    private String mTitle;
    private String mTargetId;
    /**
     * Parsed from the last path segment of the intent URI and used to pick every type-specific
     * branch below.
     */
    private Conversation.ConversationType mConversationType;

    /**
     * True only when the URI carries isFromPush=true; it triggers a reconnect in initData and
     * makes the left button go to Main.
     */
    private boolean isFromPush;
    private Button mRightButton;
    private Handler mHandler;

    public static final int SET_TARGET_ID_TITLE = 0;
    public static final int SET_TEXT_TYPING_TITLE = 1;
    public static final int SET_VOICE_TYPING_TITLE = 2;

    private RongCallKit.OnGroupMembersResult mCallMemberResult;
    /**
     * Member login codes for group calls; replaced by selectCrowdUsers or filled lazily from
     * IMUtils.findCrowdUsers in the call provider, and null until one of them runs.
     */
    private ArrayList<String> userIds;
    /**
     * Member profiles for the group member provider; only members with a non-empty code, name and
     * picture are added.
     */
    private ArrayList<UserInfo> userInfos;
    private final String TextTypingTitle = "对方正在输入...";
    private final String VoiceTypingTitle = "对方正在讲话...";
    /**
     * Taken from the layout once and reused by enterFragment, which sets a new URI on it after a
     * reconnect.
     */
    private ConversationFragment conversationFragment;

    @Override
    protected void initView(Bundle savedInstanceState) {
        whiteTheme = true;
        Intent intent = getIntent();
        // Without a data URI, every conversation field is left unset.
        if (intent == null || intent.getData() == null)
            return;
        conversationFragment = (ConversationFragment) getSupportFragmentManager().findFragmentById(R.id.conversation);
        // Boolean.parseBoolean yields true only for "true", ignoring case, so any other value
        // keeps isFromPush false.
        if (intent.getData().getQueryParameter("isFromPush") != null) {
            //通过intent.getData().getQueryParameter("isFromPush") 为true，判断是否是push消息
            isFromPush = Boolean.parseBoolean(intent.getData().getQueryParameter("isFromPush"));
        }
        // For a URI ending in /conversation/group the segment "group" becomes GROUP; Locale.US
        // keeps the upper-casing independent of the device locale, and an unknown name makes
        // valueOf throw IllegalArgumentException.
        mConversationType = Conversation.ConversationType.valueOf(intent.getData().getLastPathSegment().toUpperCase(Locale.US));
        mTargetId = intent.getData().getQueryParameter("targetId");
        mTitle = intent.getData().getQueryParameter("title");
        // Registers onEvent as the subscriber; onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    private void getGroupMembersForCall() {
    }

    @Override
    protected void initData() {
        // Shows the title from the URI; EventBus rename events can replace it later.
        setTitle(mTitle);
        if (isFromPush) {
            // Reconnects with the stored token; reconnect reattaches the fragment once the
            // connection succeeds or fails.
            reconnect(User.getUser().getToken());
        }
        handlerConversation();
    }

    private void handlerConversation() {

        if (mConversationType.equals(Conversation.ConversationType.GROUP)) {
            // Starts the asynchronous member fetch that refreshes userIds and userInfos.
            selectCrowdUsers();
            setTitleBarTheme(TitleBarTheme.ShowRightIcon);
            setRightIcon(R.mipmap.group_info);
            rightIcon.setImageResource(R.mipmap.group_info);

            // Fetches the group announcement, which may open a dialog.
            selectCrowdAnnouncement();
            // Providers are registered right away, so they can be asked before selectCrowdUsers
            // answers; in that case they build the lists from IMUtils.findCrowdUsers.
            setMemberProvider();
        } else if (mConversationType.equals(Conversation.ConversationType.PRIVATE) |
                mConversationType.equals(Conversation.ConversationType.PUBLIC_SERVICE) |
                mConversationType.equals(Conversation.ConversationType.DISCUSSION)) {
            // These conversation types have no group info page, so the right side of the title bar
            // is hidden.
            setTitleBarTheme(TitleBarTheme.HideRight);
        } else if (mConversationType.equals(Conversation.ConversationType.CUSTOMER_SERVICE)) {
            // The question string array is serialized to a JSON array and inserted locally into
            // the customer-service conversation under a fixed target id, with the logged-in user
            // as sender, the current time, and no result callback.
            String[] list = getResources().getStringArray(R.array.question);
            QuestionMessage questionMessage = new QuestionMessage(JSON.toJSONString(list));
            RongIM.getInstance().insertMessage(Conversation.ConversationType.CUSTOMER_SERVICE, "KEFU150449181410922", User.getUser().getLoginUserCode(), questionMessage, System.currentTimeMillis(), null);
        }
    }

    /**为群组会话和群通话提供成员信息*/
    private void setMemberProvider() {
        // Answers RongIM's member requests from userInfos. When that list is empty, it rebuilds it
        // from the locally stored crowd users of mTargetId, not the groupId argument.
        RongIM.getInstance().setGroupMembersProvider(new RongIM.IGroupMembersProvider() {
            @Override
            public void getGroupMembers(String groupId, final RongIM.IGroupMemberCallback callback) {
                if (XL.isEmpty(userInfos)) {
                    List<CrowdUser> crowdUsers = IMUtils.findCrowdUsers(mTargetId);
                    if (!XL.isEmpty(crowdUsers)) {
                        userInfos = new ArrayList<>();
                        for (CrowdUser user : crowdUsers) {
                            if (!XL.isEmpty(user.getLoginUserCode())
                                    && !XL.isEmpty(user.getUserName())
                                    && !XL.isEmpty(user.getUserPic())) {
                                userInfos.add(new UserInfo(user.getLoginUserCode(), user.getUserName(), Uri.parse(user.getUserPic())));
                            }
                        }
                    }
                }
                // Passes whatever userInfos holds, which stays null if neither the server fetch
                // nor the local lookup produced members.
                callback.onGetGroupMembersResult(userInfos);
            }
        });

        //群通话的成员列表
        RongCallKit.setGroupMemberProvider(new RongCallKit.GroupMembersProvider() {

            // Builds userIds only when it is empty. onGotMemberList fires only on that path and
            // only when local users exist; otherwise the cached list is just returned. A failed
            // lookup leaves an empty list, so the next call tries again.
            @Override
            public ArrayList<String> getMemberList(String groupId, final RongCallKit.OnGroupMembersResult result) {
                //在RongCallKit.OnGroupMembersResult中将查询的结果回传给callKit
                if (XL.isEmpty(userIds)) {
                    userIds = new ArrayList<>();
                    List<CrowdUser> crowdUsers = IMUtils.findCrowdUsers(groupId);
                    if (!XL.isEmpty(crowdUsers)) {
                        for (CrowdUser user : crowdUsers) {
                            userIds.add(user.getLoginUserCode());
                        }
                        result.onGotMemberList(userIds);
                    }
                }
                return userIds;
            }
        });
    }

    /**对方输入状态监听*/
    private void typeListener() {
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case SET_TARGET_ID_TITLE:
                        break;
                    case SET_TEXT_TYPING_TITLE:
                        setTitle(TextTypingTitle);
                        break;
                    case SET_VOICE_TYPING_TITLE:
                        setTitle(VoiceTypingTitle);
                        break;
                }
                return true;
            }
        });

        RongIMClient.setTypingStatusListener(new RongIMClient.TypingStatusListener() {
            @Override
            public void onTypingStatusChanged(Conversation.ConversationType type, String targetId, Collection<TypingStatus> typingStatusSet) {
                //当输入状态的会话类型和targetID与当前会话一致时，才需要显示
                if (type.equals(mConversationType) && targetId.equals(mTargetId)) {
                    int count = typingStatusSet.size();
                    //count表示当前会话中正在输入的用户数量
                    if (count > 0) {
                        Iterator<TypingStatus> iterator = typingStatusSet.iterator();
                        TypingStatus status = iterator.next();
                        //消息类型
                        String objectName = status.getTypingContentType();
                        MessageTag textTag = TextMessage.class.getAnnotation(MessageTag.class);
                        MessageTag voiceTag = VoiceMessage.class.getAnnotation(MessageTag.class);
                        if (objectName.equals(textTag.value())) {
                            mHandler.sendEmptyMessage(SET_TEXT_TYPING_TITLE);
                        } else if (objectName.equals(voiceTag.value())) {
                            mHandler.sendEmptyMessage(SET_VOICE_TYPING_TITLE);
                        }
                    } else {
                        mHandler.sendEmptyMessage(SET_TARGET_ID_TITLE);
                    }
                }
            }
        });
    }

    private void selectCrowdAnnouncement() {
        // Requests the group announcement for the logged-in user; failures are ignored and parse
        // errors are only printed.
        XLRequest.selectCrowdAnnouncement(User.getUser().getLoginUserCode(), mTargetId, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    int code = jsonObject.getIntValue("code");
                    // A response code of 0 means success; the announcement object sits under
                    // "message".
                    if (code == 0) {
                        String result = jsonObject.getJSONObject("message").toJSONString();
                        CrowdAnnouncement crowdAnnouncement = JSON.parseObject(result, CrowdAnnouncement.class);
                        // The dialog opens only when the announcement's own code is 2.
                        if (crowdAnnouncement.getCode() == 2) {
                            AnnouncementDialog.create(mContext).init()
                                    .setAnnouncement(crowdAnnouncement)
                                    .show();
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

    private void hintKbTwo() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    protected void onRightIconClick(View v) {
        // Opens the group card for this conversation's target id.
        Intent intent = new Intent(mContext, GroupCard.class);
        intent.putExtra("targetId", mTargetId);
        startActivity(intent);
    }

    /**
     * Dispatches on the event's action string, and unknown actions are ignored. For
     * group_name_update, obj must be a String or the cast throws.
     */
    public void onEvent(AnyEvent anyEvent) {
        if (anyEvent.action.equals("close_conversation")) {
            finish();
        } else if (anyEvent.action.equals("async_group_users")) {
            selectCrowdUsers();
        } else if (anyEvent.action.equals("group_name_update")) {
            String groupName = (String) anyEvent.obj;
            setTitle(groupName);
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the call-member provider set in setMemberProvider, so calls no longer see this
        // activity's lists.
        RongCallKit.setGroupMemberProvider(null);
        RongIMClient.setTypingStatusListener(null);//注销监听
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void reconnect(String token) {
        // The loading dialog is dismissed on each of the three connect outcomes.
        final XLLoadingDialog mLoading = XLDialog.showLoading(mContext, "请稍等");
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                // A rejected token only closes the dialog; the fragment is not reattached.
                mLoading.dismiss();
            }

            @Override
            public void onSuccess(String s) {
                mLoading.dismiss();
                enterFragment(mConversationType, mTargetId);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                mLoading.dismiss();
                // On a connection error the fragment is still reattached, so the conversation
                // opens either way.
                enterFragment(mConversationType, mTargetId);
            }
        });
    }

    private void enterFragment(Conversation.ConversationType mConversationType, String mTargetId) {
        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(mConversationType.getName().toLowerCase())
                .appendQueryParameter("targetId", mTargetId).build();

        conversationFragment.setUri(uri);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.conversation, conversationFragment);
        // commitAllowingStateLoss lets the swap go through even if the IM callback arrives after
        // the activity saved its state.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected boolean onLeftClick() {
        // Customer-service messages are cleared on leaving, the same as in onBackPressed.
        if (mConversationType.equals(Conversation.ConversationType.CUSTOMER_SERVICE))
            IMUtils.clearCustomerMessage();
        // A push-launched screen goes to Main instead of back; the flag is reset and true is
        // returned so the default handling is skipped.
        if (isFromPush) {
            isFromPush = false;
            toActivity(Main.class);
            finish();
            return true;
        } else {
            return super.onLeftClick();
        }
    }

    private void selectCrowdUsers() {
        // Loads all group members from the server and, on code 0, replaces both userIds and
        // userInfos. userIds takes every member's code, while userInfos skips members missing a
        // code, name or picture. A failure or parse error keeps the previous lists.
        XLRequest.selectCrowdUsersAll(mTargetId, User.getUser().getLoginUserCode(), new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    int code = jsonObject.getIntValue("code");
                    if (code == 0) {
                        String result = jsonObject.getJSONArray("message").toJSONString();
                        List<CrowdUser> users = JSON.parseArray(result, CrowdUser.class);

                        userIds = new ArrayList<>();
                        for (CrowdUser user : users) {
                            userIds.add(user.getLoginUserCode());
                        }

                        userInfos = new ArrayList<>();
                        for (CrowdUser user : users) {
                            if (!XL.isEmpty(user.getLoginUserCode())
                                    && !XL.isEmpty(user.getUserName())
                                    && !XL.isEmpty(user.getUserPic())) {
                                userInfos.add(new UserInfo(user.getLoginUserCode(), user.getUserName(), Uri.parse(user.getUserPic())));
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

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any playing video when the screen loses focus.
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        if (mConversationType.equals(Conversation.ConversationType.CUSTOMER_SERVICE))
            IMUtils.clearCustomerMessage();
        // backPress returns true when the player used the press itself, and the activity then
        // stays open.
        if (!JCVideoPlayer.backPress()) {
            super.onBackPressed();
        }
    }
}
