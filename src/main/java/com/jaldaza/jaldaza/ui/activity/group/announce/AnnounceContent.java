/*
 * Displays one group announcement passed in as the serializable "crowdAnnouncement" extra and
 * records that the current user has seen it. Its annType picks the behaviour: "2" shows a read
 * button that is enabled only while the announcement's code is 2, and for role 0 or 1 also loads
 * the reader list into the praise view. Every other type sends a receipt automatically when the
 * screen opens. The click handlers and the silent receipt share the crowdAnnouncement field. After
 * a successful receipt they disable their button and set its code to 1, which stops later taps
 * from sending again. They then post an AnyEvent with action "group_announce_receipt" and the
 * annCode on the default EventBus.
 */
package com.jaldaza.jaldaza.ui.activity.group.announce;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.AnyEvent;
import com.jaldaza.jaldaza.entity.CrowdAnnouncement;
import com.jaldaza.jaldaza.entity.FavortItem;
import com.jaldaza.jaldaza.entity.NoticeRead;
import com.jaldaza.jaldaza.entity.User;
import com.jaldaza.jaldaza.http.Http;
import com.jaldaza.jaldaza.http.XLRequest;
import com.jaldaza.jaldaza.tools.XLTools;
import com.jaldaza.jaldaza.widget.PraiseListView;
import com.ralrerio.library.dialog.XLDialog;
import com.ralrerio.library.dialog.view.XLLoadingDialog;
import com.ralrerio.library.entity.TitleBarTheme;
import com.ralrerio.library.ui.XLActivity;
import com.ralrerio.library.utils.XL;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * @Description 公告内容
 */

@ContentView(R.layout.activity_announce_content)
public class AnnounceContent extends XLActivity {

    @ViewInject(R.id.annName)
    TextView annName;
    @ViewInject(R.id.annType)
    TextView annType;
    @ViewInject(R.id.loginUserName)
    TextView loginUserName;
    @ViewInject(R.id.createDate)
    TextView createDate;
    @ViewInject(R.id.annContent)
    TextView annContent;
    @ViewInject(R.id.annRead)
    Button annRead;
    @ViewInject(R.id.know)
    Button know;
    @ViewInject(R.id.praiseView)
    PraiseListView praiseView;

    /**
     * Read from the intent in initData; both click handlers read it without a null check, so they
     * assume it was set.
     */
    private CrowdAnnouncement crowdAnnouncement;
    /**
     * Defaults to -1 when the extra is absent; only roles 0 and 1 trigger the reader-list request,
     * so -1 or any other value skips it.
     */
    private int role = -1;

    @Override
    protected void initView(Bundle savedInstanceState) {
        whiteTheme = true;
        setTitleBarTheme(TitleBarTheme.ShowAll);
        setTitleRes(R.string.announceContent);

        role = getIntent().getIntExtra("role", -1);
    }

    @Override
    protected void initData() {
        // The praise view is used here as a reader list, so its icon is hidden.
        praiseView.setHideIcon(true);

        crowdAnnouncement = (CrowdAnnouncement) getIntent().getSerializableExtra("crowdAnnouncement");

        if (crowdAnnouncement != null) {// 根据区分公告类型，显示相关内容
            // Removes the exact literal font opening tag and the closing font tag so the title
            // shows as plain text; any other markup is left as is.
            annName.setText(crowdAnnouncement.getAnnName().replace("<font color='#ff9d12'>", "").replace("</font>", ""));

            // Comparing from the literal side means a null annType falls through to the last
            // branch instead of throwing.
            if ("2".equals(crowdAnnouncement.getAnnType())) {
                annType.setText("[回执公告]");

                // For example role 0 or 1 loads the reader names; role 2 or the default -1 never
                // sends that request.
                if (role == 0 || role == 1) {
                    lookAnnouncementUser(crowdAnnouncement.getAnnCode());
                }

                annRead.setVisibility(View.VISIBLE);

                // The button is live only for an unread announcement; after a successful tap
                // annReadClick sets the code to 1, so reopening the same object shows it disabled.
                if (crowdAnnouncement.getCode() == 2) {// 未阅读
                    annRead.setEnabled(true);
                    annRead.setClickable(true);
                } else if (crowdAnnouncement.getCode() == 1) {// 已阅读
                    annRead.setEnabled(false);
                    annRead.setClickable(false);
                } else {// 其他
                    annRead.setEnabled(false);
                    annRead.setClickable(false);
                }
            } else if ("1".equals(crowdAnnouncement.getAnnType())) {
                // Non-receipt announcements are acknowledged silently as soon as they are opened,
                // using the code of the user returned by User.getUser().
                annType.setText("[非回执公告]");

                // 回执
                receiptGroupAnnouncement(User.getUser().getLoginUserCode(), crowdAnnouncement.getAnnCode());
            } else {// 0 普通
                // 回执
                receiptGroupAnnouncement(User.getUser().getLoginUserCode(), crowdAnnouncement.getAnnCode());

                // Every annType other than "1" and "2", including null, lands here, gets the
                // normal label and is also acknowledged automatically.
                annType.setText("[普通公告]");
            }

            loginUserName.setText(crowdAnnouncement.getLoginUserName());
            createDate.setText(crowdAnnouncement.getCreateDate());
            // The same tag stripping as the title; getAnnContent must return non-null for this
            // line to succeed.
            annContent.setText(crowdAnnouncement.getAnnContent().replace("<font color='#ff9d12'>", "").replace("</font>", ""));
        }
    }

    /**
     * @Description：已阅
     * @param view
     */
    @Event(R.id.annRead)
    private void annReadClick(View view) {
        // Only an unread announcement sends the request; once a receipt succeeds the code becomes
        // 1 and further taps do nothing.
        if (crowdAnnouncement.getCode() == 2) {// 未阅读
            final XLLoadingDialog xlLoadingDialog = XLDialog.showLoading(mContext, "请稍等");
            // This path uses selectCrowdAnnouncementOverNew and also sends the group code, unlike
            // the plain receipt used by knowClick and the silent receipt.
            XLRequest.selectCrowdAnnouncementOverNew(User.getUser().getLoginUserCode(), crowdAnnouncement.getAnnCode(), crowdAnnouncement.getCrowdCode(), new Http.OnHttpListener() {
                @Override
                public void onSuccess(String response) {
                    // The loading dialog is closed first in both callbacks so it never outlives
                    // the request.
                    xlLoadingDialog.dismiss();
                    JSONObject jsonObject = JSON.parseObject(response);
                    int code = jsonObject.getIntValue("code");

                    // On a non-zero code nothing changes, so the button stays enabled and the user
                    // can tap again.
                    if (code == 0) {
                        annRead.setEnabled(false);
                        annRead.setClickable(false);
                        // Marking the local object as read (1) is what blocks repeat requests
                        // through the guard above.
                        crowdAnnouncement.setCode(1);

                        // The same action string and annCode payload are posted by all three
                        // receipt paths, so listeners handle them alike.
                        AnyEvent anyEvent = new AnyEvent();
                        anyEvent.action = "group_announce_receipt";
                        anyEvent.obj = crowdAnnouncement.getAnnCode();
                        EventBus.getDefault().post(anyEvent);
                    }
                }

                @Override
                public void onFailure(int errorCode, String describe) {
                    xlLoadingDialog.dismiss();
                    // Failure leaves the code and button unchanged, so a retry is possible.
                    XL.toastInfo("公告回执失败");
                }
            });
        }
    }

    /**
     * @Description：回执
     * @param view
     */
    @Event(R.id.know)
    private void knowClick(View view) {
        // Guarded by the same unread check as annReadClick, but it calls receiptGroupAnnouncement
        // and disables the know button instead.
        if (crowdAnnouncement.getCode() == 2) {// 未阅读
            final XLLoadingDialog xlLoadingDialog = XLDialog.showLoading(mContext, "请稍等");
            XLRequest.receiptGroupAnnouncement(User.getUser().getLoginUserCode(), crowdAnnouncement.getAnnCode(), new Http.OnHttpListener() {
                @Override
                public void onSuccess(String response) {
                    xlLoadingDialog.dismiss();
                    JSONObject jsonObject = JSON.parseObject(response);
                    int code = jsonObject.getIntValue("code");
                    if (code == 0) {
                        know.setEnabled(false);
                        know.setClickable(false);
                        crowdAnnouncement.setCode(1);

                        AnyEvent anyEvent = new AnyEvent();
                        anyEvent.action = "group_announce_receipt";
                        anyEvent.obj = crowdAnnouncement.getAnnCode();
                        EventBus.getDefault().post(anyEvent);
                    }
                }

                @Override
                public void onFailure(int errorCode, String describe) {
                    xlLoadingDialog.dismiss();
                    XL.toastInfo("公告回执失败");
                }
            });
        }
    }

    /**
     * @Description：查看阅读情况
     * @param annCode
     */
    private void lookAnnouncementUser(final String annCode) {
        // A blocking loading dialog is shown for this request, unlike the silent receipt.
        final XLLoadingDialog mLoading = XLDialog.showLoading(mContext, "请稍等");
        XLRequest.lookAnnouncementUser(annCode, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                mLoading.dismiss();
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    int code = jsonObject.getIntValue("code");
                    // A non-zero code leaves the praise view exactly as the layout defines it.
                    if (code == 0) {
                        List<NoticeRead> mDatas = JSON.parseArray(jsonObject.getJSONArray("message").toJSONString(), NoticeRead.class);
                        if (!XL.isEmpty(mDatas)) {
                            // Declared final so the item click listener below can index it; its
                            // positions follow the server's reader order.
                            final List<FavortItem> datas = new ArrayList<>();
                            praiseView.setVisibility(View.VISIBLE);
                            // Text shown after the reader names, followed by a clickable detail
                            // link.
                            praiseView.setEndText("人已阅读 ");
                            praiseView.setExtraText("查看详情>>");
                            praiseView.setOnExtraTextClickListener(new PraiseListView.OnExtraTextClickListener() {
                                @Override
                                public void onClick() {
                                    // The detail screen receives the same annCode and fetches the
                                    // reader list again itself.
                                    Intent intent = new Intent(mContext, AlreadyReadList.class);
                                    intent.putExtra("annCode", annCode);
                                    startActivity(intent);
                                }
                            });

                            // Each reader becomes a FavortItem wrapping a new User that carries
                            // only the login code and name.
                            for (NoticeRead noticeRead : mDatas) {
                                FavortItem favortItem = new FavortItem();
                                User user = new User();
                                user.setLoginUserCode(noticeRead.getLoginUserCode());
                                user.setLoginUserName(noticeRead.getLoginUserName());
                                favortItem.setUser(user);
                                datas.add(favortItem);
                            }

                            praiseView.setDatas(datas);
                            praiseView.setOnItemClickListener(new PraiseListView.OnItemClickListener() {
                                @Override
                                public void onClick(int position) {
                                    FavortItem favortItem = datas.get(position);
                                    // Tapping a name opens that reader's profile by login code.
                                    XLTools.userProfile(mContext, favortItem.getUser().getLoginUserCode());
                                }
                            });
                        } else {
                            // An empty reader list hides the praise view entirely.
                            praiseView.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    // Parse errors are only logged; the dialog was already dismissed before the
                    // try block.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String describe) {
                // A failed request only closes the dialog; the praise view is left untouched.
                mLoading.dismiss();
            }
        });
    }

    /**
     * @Description：回执公告
     * @param loginUserCode
     * @param annCode
     */
    private void receiptGroupAnnouncement(String loginUserCode, String annCode) {
        // Runs without a loading dialog, so the user sees nothing while the automatic receipt is
        // sent.
        XLRequest.receiptGroupAnnouncement(loginUserCode, annCode, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject = JSON.parseObject(response);
                int code = jsonObject.getIntValue("code");
                if (code == 0) {
                    know.setEnabled(false);
                    know.setClickable(false);
                    // After this the code is 1, so a later tap on know no longer passes the unread
                    // check.
                    crowdAnnouncement.setCode(1);

                    AnyEvent anyEvent = new AnyEvent();
                    anyEvent.action = "group_announce_receipt";
                    anyEvent.obj = crowdAnnouncement.getAnnCode();
                    EventBus.getDefault().post(anyEvent);
                }
            }

            // Failures are ignored, so the announcement keeps the code it arrived with.
            @Override
            public void onFailure(int errorCode, String describe) {

            }
        });
    }
}
