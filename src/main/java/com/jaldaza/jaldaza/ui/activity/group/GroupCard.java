/*
 * Shows and edits one chat group's details, for the group whose code arrives as the "targetId"
 * intent extra. It loads the group from the server into the shared crowd field and draws
 * role-dependent controls, member avatars and texts from it. Each tap either opens a sub-screen or
 * sends a server request. Child screens report back through onActivityResult by request code (1
 * picture, 2 nickname, 3 note, 4 transfer, 6 name), member selections arrive as EventBus AnyEvent
 * posts in onEvent, and every successful change edits crowd and then calls refreshData again.
 */
package com.jaldaza.jaldaza.ui.activity.group;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.AnyEvent;
import com.jaldaza.jaldaza.entity.Contact;
import com.jaldaza.jaldaza.entity.Crowd;
import com.jaldaza.jaldaza.entity.CrowdUser;
import com.jaldaza.jaldaza.entity.CrowdUserAdd;
import com.jaldaza.jaldaza.entity.ImageType;
import com.jaldaza.jaldaza.entity.User;
import com.jaldaza.jaldaza.http.Http;
import com.jaldaza.jaldaza.http.XLRequest;
import com.jaldaza.jaldaza.im.IMUtils;
import com.jaldaza.jaldaza.tools.UploadMange;
import com.jaldaza.jaldaza.tools.XLTools;
import com.jaldaza.jaldaza.ui.activity.group.album.GroupAlbum;
import com.jaldaza.jaldaza.ui.activity.group.announce.GroupAnnounceList;
import com.ralrerio.library.dialog.XLDialog;
import com.ralrerio.library.dialog.view.XLLoadingDialog;
import com.ralrerio.library.entity.TitleBarTheme;
import com.ralrerio.library.ui.XLActivity;
import com.ralrerio.library.ui.XLImagePagerActivity;
import com.ralrerio.library.utils.ImageLoad;
import com.ralrerio.library.utils.XL;
import com.ralrerio.library.widget.CircleImageView;
import com.ralrerio.library.widget.EntryTextView;
import com.zhihu.matisse.Matisse;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.shaohui.advancedluban.Luban;
import me.shaohui.advancedluban.OnMultiCompressListener;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * xUtils binds this screen: ContentView inflates the layout, each ViewInject field receives the
 * view with that id, and each Event method handles clicks on the named id; crowd stays null until
 * the first successful load, which is why most handlers check it first.
 */
@ContentView(R.layout.activity_group_card)
public class GroupCard extends XLActivity implements UploadMange.OnUploadListener {

    /**
     * Header row with picture and name; refreshData makes it clickable for the owner and
     * non-clickable for other roles, and a click opens the picture/name edit options.
     */
    @ViewInject(R.id.groupInfo)
    RelativeLayout groupInfo;
    //群头像
    @ViewInject(R.id.crowdPic)
    ImageView crowdPic;
    //群名称
    @ViewInject(R.id.crowdName)
    TextView crowdName;
    //群号码
    @ViewInject(R.id.crowdCode)
    EntryTextView crowdCode;
    //群类型
    @ViewInject(R.id.crowdType)
    EntryTextView crowdType;
    //群描述
    @ViewInject(R.id.crowdContent)
    TextView crowdContent;
    //群成员个数
    @ViewInject(R.id.crowdUserNum)
    TextView crowdUserNum;
    //群管理
    @ViewInject(R.id.groupMange)
    LinearLayout groupMange;
    //添加子群
    @ViewInject(R.id.createChildGroup)
    EntryTextView createChildGroup;
    /**
     * Shows the current user's name inside this group, taken from the matching member entry and
     * replaced after a successful crowdRemark.
     */
    @ViewInject(R.id.nickName)
    EntryTextView nickName;

    //群成员列表
    @ViewInject(R.id.crowdUsers)
    LinearLayout crowdUsers;
    /**
     * Made visible only for non-owners of a crowd type 0 group.
     */
    @ViewInject(R.id.exitGroup)
    Button exitGroup;
    /**
     * Made visible only when the owner views a group that is not crowd type 1.
     */
    @ViewInject(R.id.dissolveGroup)
    Button dissolveGroup;
    /**
     * Member-management section, shown to owner and manager, hidden for ordinary members.
     */
    @ViewInject(R.id.grouUserManage)
    LinearLayout grouUserManage;
    /**
     * Do-not-disturb row; only getConversationStatus's success path makes it visible.
     */
    @ViewInject(R.id.messageFree)
    RelativeLayout messageFree;
    /**
     * Shows the open icon while status is DO_NOT_DISTURB and the closed icon otherwise.
     */
    @ViewInject(R.id.notificationStatus)
    ImageView notificationStatus;
    /**
     * Filled in refreshData from the member entry whose login code equals the logged-in user's;
     * stays null if the list is empty or lacks that user, and is sent as the outgoing owner's name
     * in transferGroup.
     */
    private String crowdMasterName;
    /**
     * Login code of that same matched member entry.
     */
    private String crowdMasterCode;
    /**
     * Last known notification status, null until RongIM answers; messageFreeClic flips it, so a
     * null value counts as not muted and the first tap would set DO_NOT_DISTURB.
     */
    private Conversation.ConversationNotificationStatus status;

    /**
     * Group code used both as the RongIM conversation target and as the crowd code in server
     * requests and posted events.
     */
    private String mTargetId;
    /**
     * Null until getGroupInfo gets code 0; afterwards edits, events and transfers change this
     * object in place before refreshData redraws from it.
     */
    private Crowd crowd;

    /**
     * Kept as a field because the upload listener callbacks at the end of the class dismiss it; it
     * is assigned only after compression succeeds.
     */
    private XLLoadingDialog mLoadingDialog;

    /**
     * initData's requests read mTargetId, and the EventBus registration made here is undone in
     * onDestroy.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        whiteTheme = true;
        setTitleBarTheme(TitleBarTheme.HideRight);
        setTitleRes(R.string.groupInfo);
        mTargetId = getIntent().getStringExtra("targetId");
        EventBus.getDefault().register(this);
    }

    /**
     * Both requests are asynchronous and neither waits for the other, so their callbacks may
     * arrive in either order.
     */
    @Override
    protected void initData() {
        getConversationStatus();
        getGroupInfo();
    }

    /**
     * Reads the group's notification setting from the RongIM client; on success the value is
     * stored, the row is revealed and the icon chosen, while on error nothing changes and the row
     * keeps its layout visibility.
     */
    private void getConversationStatus() {
        RongIM.getInstance().getRongIMClient().getConversationNotificationStatus(Conversation.ConversationType.GROUP, mTargetId, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
            @Override
            public void onSuccess(Conversation.ConversationNotificationStatus conversationStatus) {
                status = conversationStatus;
                messageFree.setVisibility(View.VISIBLE);
                if (Conversation.ConversationNotificationStatus.DO_NOT_DISTURB.equals(status)) {
                    notificationStatus.setImageResource(R.mipmap.message_free_open);
                } else {
                    notificationStatus.setImageResource(R.mipmap.message_free_close);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    /**
     * Requests the group's details for the logged-in user and shows a loading dialog that is
     * dismissed on every callback path.
     */
    private void getGroupInfo() {
        XLLoadingDialog xlLoadingDialog = XLDialog.showLoading(mContext, "正在加载");
        XLRequest.newSelectCrowdInformation(User.getUser().getLoginUserCode(), mTargetId, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                xlLoadingDialog.dismiss();
                try {
                    // A parse error lands in the catch, which only toasts, leaving crowd and the
                    // views as they were.
                    JSONObject jsonObject = JSON.parseObject(response);
                    int code = jsonObject.getIntValue("code");
                    if (code == 0) {
                        // The "message" object is turned back into a JSON string and parsed again
                        // into a Crowd.
                        crowd = JSON.parseObject(jsonObject.getJSONObject("message").toJSONString(), Crowd.class);
                        refreshData();
                    } else {
                        // Any non-zero code is taken to mean the user is no longer in the group:
                        // the local IM group is removed and the screen closes.
                        XL.toastInfo("您已退出该群组");
                        IMUtils.removeGroup(mTargetId);
                        finish();
                    }

                } catch (Exception e) {
                    XL.toastInfo("获取群信息失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String describe) {
                xlLoadingDialog.dismiss();
                XL.toastInfo("获取群信息失败");
            }
        });
    }

    /**
     * Redraws every view from crowd, so crowd must be non-null; it runs after the first load and
     * after each successful edit, so every step has to be safe to repeat.
     */
    private void refreshData() {
        // Role 0 is owner, 1 is manager, anything else is ordinary member. Crowd type 1 is an
        // enterprise group, which cannot be dissolved but can have child groups; type 0 groups can
        // be left by non-owners. Views not set in a branch keep whatever visibility they had
        // before; the member branch hides the child-group entry an earlier role showed.
        if (crowd.getRole() == 0) {
            //群主
            groupMange.setVisibility(View.VISIBLE);
            grouUserManage.setVisibility(View.VISIBLE);
            exitGroup.setVisibility(View.GONE);
            groupInfo.setClickable(true);
            if (crowd.getCrowdType() == 1) {
                dissolveGroup.setVisibility(View.GONE);
                createChildGroup.setVisibility(View.VISIBLE);
            } else {
                dissolveGroup.setVisibility(View.VISIBLE);
            }

        } else if (crowd.getRole() == 1) {
            //管理员
            dissolveGroup.setVisibility(View.GONE);
            groupMange.setVisibility(View.GONE);
            grouUserManage.setVisibility(View.VISIBLE);
            if (crowd.getCrowdType() == 0) {
                exitGroup.setVisibility(View.VISIBLE);
            }

            if (crowd.getCrowdType() == 1) {
                dissolveGroup.setVisibility(View.GONE);
                createChildGroup.setVisibility(View.VISIBLE);
            }
            groupInfo.setClickable(false);
        } else {
            grouUserManage.setVisibility(View.GONE);
            groupMange.setVisibility(View.GONE);
            dissolveGroup.setVisibility(View.GONE);
            createChildGroup.setVisibility(View.GONE);
            if (crowd.getCrowdType() == 0) {
                exitGroup.setVisibility(View.VISIBLE);
            }
            groupInfo.setClickable(false);
        }

        // Picture, name and code are set on every redraw, with a default head image when the
        // picture is missing or fails.
        ImageLoad.displayImage(crowd.getCrowdPic(), crowdPic, R.mipmap.user_profile_head_default);
        crowdName.setText(crowd.getCrowdName());
        crowdCode.setEntryText(crowd.getCrowdCode());

        // Any crowd type other than the company constant shows the friend-group label.
        if (Crowd.CROWD_TYPE_COMPANY.equals(crowd.getCrowdType())) {
            crowdType.setEntryText("企业群");
        } else {
            crowdType.setEntryText("好友群");
        }

        // With an empty or null member list the count, nickname and avatars are left as they were
        // before this call.
        if (!XL.isEmpty(crowd.getUser())) {
            crowdUserNum.setText(crowd.getUser().size() + "名成员");
            //获取当前用户的群成员信息
            for (CrowdUser crowdUser : crowd.getUser()) {
                if (User.getUser().getLoginUserCode().equals(crowdUser.getLoginUserCode())) {
                    crowdMasterCode = crowdUser.getLoginUserCode();
                    crowdMasterName = crowdUser.getUserName();
                    nickName.setEntryText(crowdUser.getUserName());
                    break;
                }

            }

            //群成员头像
            int i = 0;
            // Clearing first keeps repeated redraws from appending a second set of avatars.
            crowdUsers.removeAllViews();
            // 48dp converted to pixels for this screen; at density 2.0 that is 96 px, while the 10
            // px right margin below is a raw pixel value.
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48f, mContext.getResources().getDisplayMetrics());
            for (CrowdUser crowdUser : crowd.getUser()) {
                CircleImageView userPicView = new CircleImageView(mContext);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
                lp.rightMargin = 10;
                userPicView.setLayoutParams(lp);
                ImageLoad.displayImage(crowdUser.getUserPic(), userPicView, R.mipmap.user_profile_head_default);
                crowdUsers.addView(userPicView);

                // The avatar is added before this test, so i runs 0, 1, 2, 3 and the loop stops
                // after the fourth: at most four avatars appear however large the group.
                if (i == 3) {
                    break;
                }
                i++;
            }
        }

        // The description is shown as the text view's hint, with a placeholder hint when it is
        // empty.
        if (XL.isEmpty(crowd.getCrowdContent())) {
            crowdContent.setHint("暂无群说明");
        } else {
            crowdContent.setHint(crowd.getCrowdContent());
        }

    }


    /**
     * Opens the full-screen viewer only when the group is loaded and has a picture, as a one-image
     * list starting at index 0.
     */
    @Event(R.id.crowdPic)
    private void crowdPicClick(View view) {
        //前往群头像预览界面
        if (crowd != null && !XL.isEmpty(crowd.getCrowdPic())) {
            List<String> url = new ArrayList<>();
            url.add(crowd.getCrowdPic());
            XLImagePagerActivity.startImagePagerActivity(mContext, url, 0, null);
        }
    }

    /**
     * Announcement list gets the group code and the user's role.
     */
    @Event(R.id.announClick)
    private void announClick(View view) {
        if (crowd == null) {
            XL.toastInfo("获取群信息失败");
            return;
        }
        Intent intent = new Intent(mContext, GroupAnnounceList.class);
        intent.putExtra("targetId", mTargetId);
        intent.putExtra("role", crowd.getRole());
        startActivity(intent);
    }

    /**
     * The chosen member comes back as request 4 and is handed to transferGroup.
     */
    @Event(R.id.groupTransfer)
    private void groupTransferClick(View view) {
        if (crowd == null) {
            XL.toastInfo("获取群信息失败");
            return;
        }
        Intent intent = new Intent(mContext, GroupTransfer.class);
        intent.putExtra("crowd", crowd);
        startActivityForResult(intent, 4);
    }

    /**
     * Option 0 starts image picking, whose paths come back in onActivityResult case 1; option 1
     * opens the name editor as request 6.
     */
    @Event(R.id.groupInfo)
    private void groupInfoClick(View view) {
        //编辑群信息
        final String[] options = new String[]{"更换群头像", "修改群名称"};
        XLDialog.showBottomOptionDialog(mContext, options, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    XLTools.pickImage(GroupCard.this, true, 1, 1);
                } else {
                    Intent intent = new Intent(mContext, GroupNameEdit.class);
                    startActivityForResult(intent, 6);
                }
            }
        });
    }

    /**
     * Compresses the chosen images with Luban, then uploads the compressed paths as head images;
     * the loading dialog appears only once compression succeeds, so a compression error just
     * toasts, and the upload outcome reaches onSuccess or onFailure at the end of this class.
     */
    private void uploadGroupPic(List<String> mSelected) {
        List<File> files = new ArrayList<>();
        for (String path : mSelected) {
            files.add(new File(path));
        }

        Luban.compress(mContext, files).launch(new OnMultiCompressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(List<File> fileList) {
                List<String> mPaths = new ArrayList<>();
                for (File file : fileList) {
                    mPaths.add(file.getAbsolutePath());
                }

                mLoadingDialog = XLDialog.showLoading(mContext, "正在上传头像");
                UploadMange.getInstance().setImageType(ImageType.Head).upload(mPaths, GroupCard.this);
            }

            @Override
            public void onError(Throwable e) {
                XL.toastInfo("图片压缩失败");
            }
        });

    }

    /**
     * Needs only the group code, so unlike the other handlers it works before crowd has loaded.
     */
    @Event(R.id.albumName)
    private void albumClick(View view) {
        Intent intent = new Intent(mContext, GroupAlbum.class);
        intent.putExtra("targetId", mTargetId);
        startActivity(intent);
    }

    /**
     * Manager changes made there return through onEvent as crowd_manage_add and
     * crowd_manage_remove.
     */
    @Event(R.id.setGroupManager)
    private void setGroupManagerClick(View view) {
        if (crowd == null) {
            XL.toastInfo("获取群信息失败");
            return;
        }
        Intent intent = new Intent(mContext, SetGroupManager.class);
        intent.putExtra("crowd", crowd);
        startActivity(intent);
    }

    /**
     * Flips status locally before the request; on success the value returned by RongIM replaces it
     * and drives the toast and icon.
     */
    @Event(R.id.messageFree)
    private void messageFreeClic(View view) {
        if (Conversation.ConversationNotificationStatus.DO_NOT_DISTURB.equals(status)) {
            status = Conversation.ConversationNotificationStatus.NOTIFY;
        } else {
            status = Conversation.ConversationNotificationStatus.DO_NOT_DISTURB;
        }

        RongIM.getInstance().getRongIMClient().setConversationNotificationStatus(Conversation.ConversationType.GROUP, mTargetId, status, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
            @Override
            public void onSuccess(Conversation.ConversationNotificationStatus conversationStatus) {
                status = conversationStatus;
                if (Conversation.ConversationNotificationStatus.DO_NOT_DISTURB.equals(status)) {
                    XL.toastInfo("已开启免打扰");
                    notificationStatus.setImageResource(R.mipmap.message_free_open);
                } else {
                    XL.toastInfo("已关闭免打扰");
                    notificationStatus.setImageResource(R.mipmap.message_free_close);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    /**
     * The new nickname comes back as request 2 and is sent by crowdRemark.
     */
    @Event(R.id.nickName)
    private void nickNameClick(View view) {
        //进入修改群昵称界面
        if (crowd == null) {
            XL.toastInfo("获取群信息失败");
            return;
        }
        Intent intent = new Intent(mContext, MyGroupNickName.class);
        startActivityForResult(intent, 2);
    }

    /**
     * Only the owner (role 0) can open the note editor; for other roles the tap does nothing. The
     * note returns as request 3.
     */
    @Event(R.id.groupNote)
    private void groupNoteClick(View view) {
        //进入群记事界面
        if (crowd == null) {
            XL.toastInfo("获取群信息失败");
            return;
        }
        if (crowd.getRole() == 0) {
            Intent intent = new Intent(mContext, GroupNote.class);
            startActivityForResult(intent, 3);
        }
    }

    /**
     * Selected contacts come back as a crowd_user_add event, not as an activity result.
     */
    @Event(R.id.groupUserAdd)
    private void groupUserAddClick(View view) {
        //添加群成员
        if (crowd == null) {
            XL.toastInfo("获取群信息失败");
            return;
        }

        Intent intent = new Intent(mContext, GroupUserAdd.class);
        intent.putExtra("targetId", mTargetId);
        startActivity(intent);
    }

    /**
     * Selected members come back as a crowd_user_remmove event.
     */
    @Event(R.id.groupUserRemove)
    private void groupUserRemoveClick(View view) {
        if (crowd == null) {
            XL.toastInfo("获取群信息失败");
            return;
        }
        Intent intent = new Intent(mContext, GroupUserRemove.class);
        intent.putExtra("crowd", crowd);
        startActivity(intent);
    }

    @Event(R.id.groupUser)
    private void groupUserClick(View view) {
        if (crowd == null) {
            XL.toastInfo("获取群信息失败");
            return;
        }

        Intent intent = new Intent(mContext, GroupUser.class);
        intent.putExtra("crowd", crowd);
        startActivity(intent);
    }

    /**
     * Groups at level 6 or deeper cannot get children: level 5 passes, level 6 is refused with a
     * toast. The new group is opened as crowd type 1 under this group's code.
     */
    @Event(R.id.createChildGroup)
    private void createChildGroupClick(View view) {
        if (crowd.getLevel() >= 6) {
            XL.toastInfo("企业群最多创建6级！");
            return;
        }

        //创建子群
        Intent intent = new Intent(mContext, CreateGroup.class);
        intent.putExtra("parentCoredCode", mTargetId);
        intent.putExtra("crowdType", 1);
        startActivity(intent);
    }

    /**
     * The request runs only after the user confirms the dialog.
     */
    @Event(R.id.dissolveGroup)
    private void dissolveGroupClick(View view) {
        XLDialog.showMsg(mContext, "确定解散该群？", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissolveGroup(mTargetId, crowd.getCrowdName());
            }
        });
    }

    /**
     * The server's message is toasted whatever the code; only code 0 posts the dissolve event with
     * the group code, then a close_conversation event, and finishes, while other codes leave the
     * screen open.
     */
    private void dissolveGroup(String crowdCode, String crowdName) {
        XLLoadingDialog xlLoadingDialog = XLDialog.showLoading(mContext, "正在解散");
        XLRequest.dissolveGroup(crowdCode, crowdName, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                xlLoadingDialog.dismiss();
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    int code = jsonObject.getIntValue("code");
                    XL.toastInfo(jsonObject.getString("message"));

                    if (code == 0) {
                        AnyEvent anyEvent = new AnyEvent();
                        anyEvent.action = "group_friend_dissolve";
                        anyEvent.extra = mTargetId;
                        EventBus.getDefault().post(anyEvent);

                        AnyEvent closeEvent = new AnyEvent();
                        closeEvent.action = "close_conversation";
                        EventBus.getDefault().post(closeEvent);

                        finish();
                    }

                } catch (Exception e) {
                    XL.toastInfo("解散失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String describe) {
                xlLoadingDialog.dismiss();
                XL.toastInfo("解散失败");
            }
        });
    }

    /**
     * On confirmation, quits with the logged-in user's id, code and name.
     */
    @Event(R.id.exitGroup)
    private void exitGroupClick(View view) {
        XLDialog.showMsg(mContext, "确定退出该群？", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quitGroup(User.getUser().getId(), User.getUser().getLoginUserCode(), User.getUser().getLoginUserName(), mTargetId);
            }
        });
    }

    /**
     * Clears only the local IM messages of this group after confirmation; no server request is
     * made here.
     */
    @Event(R.id.deleteGroupMessage)
    private void deleteGroupMessageClick(View view) {
        XLDialog.showMsg(mContext, "确定清空群聊天记录？", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IMUtils.clearGroupMessages(mTargetId);
            }
        });
    }

    /**
     * Same flow as dissolveGroup, but code 0 posts group_friend_remove with the group code before
     * the close_conversation event.
     */
    private void quitGroup(Integer loginUserId, String loginUserCode, String loginUserName, String crowdCode) {
        XLLoadingDialog xlLoadingDialog = XLDialog.showLoading(mContext, "正在退出");
        XLRequest.quitGroup(loginUserId, loginUserCode, loginUserName, crowdCode, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                xlLoadingDialog.dismiss();
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    int code = jsonObject.getIntValue("code");
                    XL.toastInfo(jsonObject.getString("message"));

                    if (code == 0) {
                        AnyEvent anyEvent = new AnyEvent();
                        anyEvent.action = "group_friend_remove";
                        anyEvent.extra = mTargetId;
                        EventBus.getDefault().post(anyEvent);


                        AnyEvent closeEvent = new AnyEvent();
                        closeEvent.action = "close_conversation";
                        EventBus.getDefault().post(closeEvent);

                        finish();
                    }


                } catch (Exception e) {
                    XL.toastInfo("退出失败");
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int errorCode, String describe) {
                xlLoadingDialog.dismiss();
                XL.toastInfo("退出失败");
            }
        });
    }


    /**
     * Sends the whole current crowd; here code 1 means success, after which the IM group info is
     * updated and the screen redrawn. Other codes and failures leave the local edits in crowd
     * without a redraw.
     */
    private void updateGroupInfo() {
        XLLoadingDialog xlLoadingDialog = XLDialog.showLoading(mContext, "正在加载");
        XLRequest.groupInfoUpdate(crowd, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                xlLoadingDialog.dismiss();
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    int code = jsonObject.getIntValue("code");
                    if (code == 1) {
                        XL.toastInfo(jsonObject.getString("message"));
                        IMUtils.updateGroupInfo(crowd);
                        refreshData();
                    } else {
                        XL.toastInfo(jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    XL.toastInfo("更新群信息失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String describe) {
                xlLoadingDialog.dismiss();
                XL.toastInfo("更新群信息失败");
            }
        });
    }

    /**
     * Only RESULT_OK results are handled; a cancelled child screen changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    List<String> mSelected;
                    mSelected = Matisse.obtainPathResult(data);
                    uploadGroupPic(mSelected);
                    break;
                case 2:
                    String nickName = data.getStringExtra("nickName");
                    //修改群昵称
                    crowdRemark(nickName);
                    break;
                case 3:
                    String groupNote = data.getStringExtra("groupNote");
                    crowd.setCrowdContent(groupNote);
                    updateGroupInfo();
                    break;
                case 4:
                    CrowdUser crowdUser = (CrowdUser) data.getSerializableExtra("crowdUser");
                    // The transfer is sent as the logged-in user's code with crowdMasterName as
                    // the outgoing owner's name.
                    transferGroup(User.getUser().getLoginUserCode(), crowdMasterName, crowdUser.getLoginUserCode(), crowdUser.getUserName(), mTargetId);
                    break;
                case 6:
                    final String groupName = data.getStringExtra("groupName");
                    crowd.setCrowdName(groupName);
                    updateGroupInfo();
                    // The name event is posted right after the update request is sent, without
                    // waiting for the server's reply.
                    AnyEvent anyEvent = new AnyEvent();
                    anyEvent.action = "group_name_update";
                    anyEvent.obj = groupName;
                    anyEvent.extra = mTargetId;
                    EventBus.getDefault().post(anyEvent);
                    break;
            }
        }
    }

    /**
     * On code 0 the nickname entry shows the new name; any other code only toasts the server's
     * message.
     */
    private void crowdRemark(final String _nickName) {
        XLLoadingDialog xlLoadingDialog = XLDialog.showLoading(mContext, "正在修改");
        XLRequest.crowdRemark(User.getUser().getLoginUserCode(), mTargetId, _nickName, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                xlLoadingDialog.dismiss();
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    int code = jsonObject.getIntValue("code");
                    if (code == 0) {
                        XL.toastInfo(jsonObject.getString("message"));
                        nickName.setEntryText(_nickName);
                    } else {
                        XL.toastInfo(jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    XL.toastInfo("群昵称修改失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String describe) {
                xlLoadingDialog.dismiss();
                XL.toastInfo("群昵称修改失败");
            }
        });
    }

    /**
     * EventBus handler for the events posted by sub-screens; unknown actions are ignored, and obj
     * is cast unchecked to the type each action carries. In this file member status 0 goes to a
     * new owner, 1 to added managers and 2 to ordinary members.
     */
    public void onEvent(AnyEvent anyEvent) {
        // Manager changes update status on the local member entries only; the screen is not
        // redrawn.
        if (anyEvent.action.equals("crowd_manage_add")) {
            List<String> list = (List<String>) anyEvent.obj;
            for (String code : list) {
                for (CrowdUser crowdUser : crowd.getUser()) {
                    if (code.equals(crowdUser.getLoginUserCode())) {
                        crowdUser.setStatus(1);
                    }
                }
            }
        } else if (anyEvent.action.equals("crowd_manage_remove")) {
            String code = (String) anyEvent.obj;
            for (CrowdUser crowdUser : crowd.getUser()) {
                if (code.equals(crowdUser.getLoginUserCode())) {
                    crowdUser.setStatus(2);
                }
            }
        } else if (anyEvent.action.equals("crowd_user_add")) {
            // Each selected contact becomes an add request carrying this group's name and code.
            List<Contact> selectors = (List<Contact>) anyEvent.obj;
            List<CrowdUserAdd> crowdUserAdds = new ArrayList<>();
            for (Contact contact : selectors) {
                CrowdUserAdd crowdUserAdd = new CrowdUserAdd();
                crowdUserAdd.setId(contact.getId());
                crowdUserAdd.setLoginUserCode(contact.getLoginUserCode());
                crowdUserAdd.setLoginUserName(contact.getLoginUserName());
                crowdUserAdd.setCrowdName(crowd.getCrowdName());
                crowdUserAdd.setCrowdCode(mTargetId);
                crowdUserAdd.setUserPic(contact.getUserPhoto());
                crowdUserAdds.add(crowdUserAdd);
            }
            groupUserAdd(crowdUserAdds);
        } else if (anyEvent.action.equals("crowd_user_remmove")) {
            List<CrowdUser> selectors = (List<CrowdUser>) anyEvent.obj;
            groupUserRemove(selectors);
        }
    }

    /**
     * On code 0 posts async_group_users, appends the added people to the local list as status 2
     * members and redraws, so the count and avatars grow; if the list is null the redraw is
     * skipped.
     */
    private void groupUserAdd(final List<CrowdUserAdd> crowdUserAdds) {
        XLLoadingDialog xlLoadingDialog = XLDialog.showLoading(mContext, "正在添加");
        XLRequest.addCrowdUsers(crowdUserAdds, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                xlLoadingDialog.dismiss();
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    int code = jsonObject.getIntValue("code");
                    XL.toastInfo(jsonObject.getString("message"));

                    if (code == 0) {
                        AnyEvent anyEvent = new AnyEvent();
                        anyEvent.action = "async_group_users";
                        EventBus.getDefault().post(anyEvent);


                        List<CrowdUser> joinedUsers = crowd.getUser();
                        if (joinedUsers != null) {
                            for (CrowdUserAdd crowdUserAdd : crowdUserAdds) {
                                CrowdUser crowdUser = new CrowdUser();
                                crowdUser.setLoginUserCode(crowdUserAdd.getLoginUserCode());
                                crowdUser.setUserName(crowdUserAdd.getLoginUserName());
                                crowdUser.setCrowdName(crowdUserAdd.getCrowdName());
                                crowdUser.setCrowdCode(crowdUserAdd.getCrowdCode());
                                crowdUser.setUserPic(crowdUserAdd.getUserPic());
                                crowdUser.setStatus(2);
                                joinedUsers.add(crowdUser);
                            }
                            refreshData();
                        }

                    }

                } catch (Exception e) {
                    XL.toastInfo("添加群成员失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String describe) {
                xlLoadingDialog.dismiss();
                XL.toastInfo("添加群成员失败");
            }
        });
    }

    /**
     * On code 0 the members are deleted from the IM side, async_group_users is posted, and
     * matching entries are dropped from the local list by login code.
     */
    private void groupUserRemove(final List<CrowdUser> crowdUsers) {
        XLLoadingDialog xlLoadingDialog = XLDialog.showLoading(mContext, "正在移除");
        XLRequest.removeGroupUsers(crowdUsers, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                xlLoadingDialog.dismiss();
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    int code = jsonObject.getIntValue("code");
                    XL.toastInfo(jsonObject.getString("message"));

                    if (code == 0) {
                        IMUtils.deleteGroupUsers(crowdUsers);
                        AnyEvent anyEvent = new AnyEvent();
                        anyEvent.action = "async_group_users";
                        EventBus.getDefault().post(anyEvent);
                        // Removing through the iterator lets entries be deleted during the walk
                        // without a ConcurrentModificationException.
                        Iterator<CrowdUser> iterator = crowd.getUser().iterator();
                        while (iterator.hasNext()) {
                            CrowdUser crowdUser1 = iterator.next();
                            for (CrowdUser crowdUser : crowdUsers) {
                                if (crowdUser1.getLoginUserCode().equals(crowdUser.getLoginUserCode())) {
                                    iterator.remove();
                                }
                            }
                        }
                        refreshData();

                    }
                } catch (Exception e) {
                    XL.toastInfo("移除群成员失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String describe) {
                xlLoadingDialog.dismiss();
                XL.toastInfo("移除群成员失败");
            }
        });
    }

    /**
     * On code 0 the old owner's entry becomes status 2, the new owner's status 0, and the current
     * user's role 2, so the redraw hides owner-only controls; parse errors are only logged.
     */
    private void transferGroup(String crowdMainLoginUserCode, String crowdMainName, String crowdUserCode, String userName, String crowdCode) {
        XLLoadingDialog xlLoadingDialog = XLDialog.showLoading(mContext, "正在转让");
        XLRequest.transferGroup(crowdMainLoginUserCode, crowdMainName, crowdUserCode, userName, crowdCode, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                xlLoadingDialog.dismiss();
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    int code = jsonObject.getIntValue("code");
                    XL.toastInfo(jsonObject.getString("message"));

                    if (code == 0) {
                        for (CrowdUser crowdUser : crowd.getUser()) {
                            if (crowdMainLoginUserCode.equals(crowdUser.getLoginUserCode())) {
                                crowdUser.setStatus(2);
                            }

                            if (crowdUserCode.equals(crowdUser.getLoginUserCode())) {
                                crowdUser.setStatus(0);
                            }

                            crowd.setRole(2);
                            refreshData();
                        }
                        refreshData();
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String describe) {
                xlLoadingDialog.dismiss();
                XL.toastInfo("群主转让失败");
            }
        });
    }

    /**
     * Matches the registration in initView so no further events reach a destroyed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Upload progress is not shown.
     */
    @Override
    public void onProgress(int current, int currentSize, int totalSize) {

    }

    /**
     * Moves to the main looper before touching the dialog and views, then stores the first
     * returned URL as the group picture and saves it with updateGroupInfo.
     */
    @Override
    public void onSuccess(final List<String> result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mLoadingDialog.dismiss();
                crowd.setCrowdPic(result.get(0));
                updateGroupInfo();
            }
        });
    }

    /**
     * Also moves to the main looper; the picture in crowd is left unchanged.
     */
    @Override
    public void onFailure(String error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mLoadingDialog.dismiss();
                XL.toastInfo("头像上传失败");
            }
        });
    }
}
