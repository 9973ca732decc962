/*
 * Shows one dynamic, received as the serializable extra "dynamicDTO", with its paged comments
 * below it. The dynamic is drawn in a header view: author, text, images or video, praise list, and
 * praise and collect icons. initView registers with the event bus, initData reads the extra,
 * builds the adapter, injects the header and draws it, and initListener wires the input box, list
 * touches, load-more and the header buttons. Comments arrive ten per page from
 * XLRequest.getComment. Praising, collecting, deleting and sending go through DataUtils. Incoming
 * AnyEvent and DynamicUp events change dynamicDTO or the adapter data and then redraw. The current
 * comment target is kept as a CommentConfig in commentLayout's tag.
 */
package com.jaldaza.jaldaza.ui.activity.air;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.AnyEvent;
import com.jaldaza.jaldaza.entity.CommentConfig;
import com.jaldaza.jaldaza.entity.DynamicComment;
import com.jaldaza.jaldaza.entity.DynamicDTO;
import com.jaldaza.jaldaza.entity.DynamicEnshrine;
import com.jaldaza.jaldaza.entity.DynamicUp;
import com.jaldaza.jaldaza.entity.FavortItem;
import com.jaldaza.jaldaza.entity.User;
import com.jaldaza.jaldaza.http.DataUtils;
import com.jaldaza.jaldaza.http.Http;
import com.jaldaza.jaldaza.http.XLRequest;
import com.jaldaza.jaldaza.tools.ExpressionTools;
import com.jaldaza.jaldaza.tools.XLTools;
import com.jaldaza.jaldaza.ui.activity.air.adapter.AirAdapter;
import com.jaldaza.jaldaza.ui.activity.air.adapter.AirCommentAdapter;
import com.jaldaza.jaldaza.widget.MultiImageLayout;
import com.jaldaza.jaldaza.widget.PraiseListView;
import com.jaldaza.jaldaza.widget.UrlUtils;
import com.ralrerio.library.dialog.XLDialog;
import com.ralrerio.library.entity.TitleBarTheme;
import com.ralrerio.library.ui.XLActivity;
import com.ralrerio.library.utils.ImageLoad;
import com.ralrerio.library.utils.XL;
import com.ralrerio.library.widget.CircleImageView;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_ari_content)
public class AirContent extends XLActivity implements OnLoadMoreListener, AirAdapter.OnCommentClickListener {

    @ViewInject(R.id.swipeToLoadLayout)
    SwipeToLoadLayout mSwipeToLoadLayout;
    @ViewInject(R.id.swipe_target)
    RecyclerView mRecyclerView;
    @ViewInject(R.id.editText)
    EditText mEditText;
    @ViewInject(R.id.send)
    Button send;
    @ViewInject(R.id.commentLayout)
    FrameLayout commentLayout;
    @ViewInject(R.id.praise)
    ImageView praise;
    @ViewInject(R.id.comment)
    ImageView comment;
    @ViewInject(R.id.collect)
    ImageView collect;
    @ViewInject(R.id.delete)
    TextView delete;
    @ViewInject(R.id.userHead)
    CircleImageView userHead;
    @ViewInject(R.id.userName)
    TextView userName;
    @ViewInject(R.id.time)
    TextView time;
    @ViewInject(R.id.dynamicContent)
    TextView dynamicContent;
    @ViewInject(R.id.multiImagLayout)
    MultiImageLayout multiImagLayout;
    @ViewInject(R.id.videoplayer)
    JCVideoPlayerStandard videoplayer;
    @ViewInject(R.id.praiseView)
    PraiseListView praiseView;

    /**
     * This is the next comment page to request. It starts at 1 and only advances after a full page
     * of ten arrives.
     */
    private int page = 1;

    /**
     * This begins as the adapter's backing list, but onLoadMore reassigns it to each parsed page.
     * After the first load it no longer refers to the adapter data, which is why the removal code
     * reads airCommentAdapter.getData() instead.
     */
    List<DynamicComment> dynamicCommentList;
    private AirCommentAdapter airCommentAdapter;

    @Override
    protected void initView(Bundle savedInstanceState) {
        whiteTheme = true;
        EventBus.getDefault().register(this);
        setTitleBarTheme(TitleBarTheme.HideRight);
        setTitleRes(R.string.details);
    }

    private DynamicDTO dynamicDTO;

    @Override
    protected void initData() {
        // Every later step reads dynamicDTO, so a missing extra makes refreshData throw.
        dynamicDTO = (DynamicDTO) getIntent().getSerializableExtra("dynamicDTO");
        initAdapter();
        // The header fields (userHead, userName, praise, collect and the rest) are only injected
        // when the header is inflated. refreshData therefore has to run after this call.
        initHeader();
        refreshData();
    }

    /**
     * This relies on initData having already set dynamicDTO, which is read for the delete check
     * and every button below.
     */
    @Override
    protected void initListener() {
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The send button is enabled only while the box holds text. sendClick still checks
                // again before sending.
                if (XL.isEmpty(mEditText.getText().toString())) {
                    send.setEnabled(false);
                } else {
                    send.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // recyclerView touch event
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the comment box is open, a touch on the list only closes the box. The
                // touch is consumed, so it neither scrolls the list nor clicks a row.
                if (commentLayout.getVisibility() == View.VISIBLE) {
                    commentBoxControl(false);
                    return true;
                }
                return false;
            }
        });

        // Refresh is turned off, so pages are only fetched by load-more.
        mSwipeToLoadLayout.setRefreshEnabled(false);
        mSwipeToLoadLayout.setOnLoadMoreListener(this);
        // This is posted so it runs after layout. Setting load-more to true here starts the first
        // page request through onLoadMore.
        mSwipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeToLoadLayout.setLoadingMore(true);
            }
        });

        // dynamic praise
        praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The praise icon itself only changes when refreshData runs again, for example
                // from a DynamicUp event.
                DataUtils.airPraise(dynamicDTO);
            }
        });

        // dynamic comment
        comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentConfig commentConfig = new CommentConfig();
                // Type 0 means a comment on the dynamic itself. sendClick then reads
                // config.dynamicDTO, not config.dynamicComment.
                commentConfig.type = 0;
                commentConfig.dynamicDTO = dynamicDTO;
                commentLayout.setTag(commentConfig);
                commentBoxControl(true);
            }
        });

        // dynamic collect
        collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DynamicEnshrine dynamicEnshrine = new DynamicEnshrine();
                // 动态 ID
                dynamicEnshrine.setNumber(dynamicDTO.getDynamicCode());
                // 动态内容
                dynamicEnshrine.setEnshrineContent(dynamicDTO.getDynamicContent());
                // 多图展示
                dynamicEnshrine.setEnshrinePic(dynamicDTO.getDynamicPicUrl());
                // 释放动态的人的code
                dynamicEnshrine.setReleaseUserCode(dynamicDTO.getLoginUserCode());
                // 点击收藏的人的code
                dynamicEnshrine.setUserCode(User.getUser().getLoginUserCode());
                DataUtils.enshrineDynamic(AirContent.this, dynamicEnshrine);
            }
        });

        // dynamic delete
        if (User.getUser().getLoginUserCode().equals(dynamicDTO.getLoginUserCode())) {
            delete.setVisibility(View.VISIBLE);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XLDialog.showMsg(mContext, "确定删除该条动态？", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The cast requires mContext to be an Activity.
                            DataUtils.deleteAir((Activity) mContext, dynamicDTO.getDynamicCode());
                        }
                    });
                }
            });
        }
    }

    private void initAdapter() {
        dynamicCommentList = new ArrayList<>();
        // The adapter starts with an empty list. Its header is added and it is attached to the
        // RecyclerView in initHeader.
        airCommentAdapter = new AirCommentAdapter(mContext, dynamicCommentList);
        airCommentAdapter.setOnCommentClickListener(this);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);
    }

    private void initHeader() {
        View headerView = XL.inflate(mContext, R.layout.activity_ari_content_header);
        x.view().inject(AirContent.this, headerView);
        // The header is added before setAdapter, so the dynamic shows at the top of the list from
        // the first layout.
        airCommentAdapter.addHeaderView(headerView);
        mRecyclerView.setAdapter(airCommentAdapter);
    }

    /**
     * This runs again after every praise or collect event, so it sets every visibility explicitly
     * instead of relying on earlier state.
     */
    private void refreshData() {
        ImageLoad.displayImage(dynamicDTO.getUserPhoto(), userHead, R.mipmap.user_profile_head_default);
        time.setText(dynamicDTO.getTimes());
        userName.setText(dynamicDTO.getLoginUserName());
        // DY01 shows text only. Other types show the text if it is non-empty and the images if
        // there are any. The DY03 check below then overrides this, so a DY03 dynamic with text and
        // images shows only the video.
        if ("DY01".equals(dynamicDTO.getDynamicTypeCode())) {
            multiImagLayout.setVisibility(View.GONE);
            dynamicContent.setVisibility(View.VISIBLE);
            videoplayer.setVisibility(View.GONE);
            dynamicContent.setText(ExpressionTools.getExpressionText(mContext, UrlUtils.formatUrlString(dynamicDTO.getDynamicContent())));
        } else {
            videoplayer.setVisibility(View.GONE);
            if (XL.isEmpty(dynamicDTO.getDynamicContent())) {
                dynamicContent.setVisibility(View.GONE);
            } else {
                dynamicContent.setVisibility(View.VISIBLE);
                dynamicContent.setText(ExpressionTools.getExpressionText(mContext, UrlUtils.formatUrlString(dynamicDTO.getDynamicContent())));
            }
            if (!dynamicDTO.hasImages()) {
                multiImagLayout.setVisibility(View.GONE);
            } else {
                multiImagLayout.setVisibility(View.VISIBLE);
                multiImagLayout.setList(dynamicDTO.getDynamicPicUrl());
            }
        }
        if ("DY03".equals(dynamicDTO.getDynamicTypeCode())) {
            dynamicContent.setVisibility(View.GONE);
            multiImagLayout.setVisibility(View.GONE);
            videoplayer.setVisibility(View.VISIBLE);
            videoplayer.setUp(dynamicDTO.getVideoUrl(), 0, "");
            ImageLoad.displayImage(dynamicDTO.getVideoPic(), videoplayer.thumbImageView, R.mipmap.xl_default_error);
        }
        // The praise list is rebuilt from clickUp on each redraw. The listener captures this datas
        // list, so a tapped position maps to the names just shown.
        if (dynamicDTO.hasFavort()) {
            praiseView.setVisibility(View.VISIBLE);
            final List<FavortItem> datas = new ArrayList<>();
            for (DynamicUp dynamicUp : dynamicDTO.getClickUp()) {
                FavortItem favortItem = new FavortItem();
                favortItem.setId(String.valueOf(dynamicUp.getId()));
                User user = new User();
                user.setLoginUserCode(dynamicUp.getLoginUserCode());
                user.setLoginUserName(dynamicUp.getLoginUserName());
                favortItem.setUser(user);
                datas.add(favortItem);
            }
            praiseView.setDatas(datas);
            praiseView.setOnItemClickListener(new PraiseListView.OnItemClickListener() {
                @Override
                public void onClick(int position) {
                    FavortItem favortItem = datas.get(position);
                    // 跳转到用户详情
                    XLTools.userProfile(mContext, favortItem.getUser().getLoginUserCode());
                }
            });
        } else {
            praiseView.setVisibility(View.GONE);
        }
        // Both icons follow the dynamic's current state, so they switch back when a praise or
        // collect is undone.
        praise.setImageResource(dynamicDTO.hasPraise() ? R.mipmap.air_praise_light : R.mipmap.air_praise);
        collect.setImageResource(dynamicDTO.hasCollect() ? R.mipmap.air_collect_light : R.mipmap.air_collect);
    }

    public void onEvent(AnyEvent event) {
        // This calls equals on event.action, so the action must not be null.
        if (event.action.equals("air_remove")) {
            finish();
        } else if (event.action.equals("air_comment_add")) {
            DynamicComment dynamicComment = (DynamicComment) event.obj;
            // addData appends, so a new comment appears at the end of the loaded comments.
            airCommentAdapter.addData(dynamicComment);
        } else if (event.action.equals("air_comment_remove")) {
            DynamicComment comment = (DynamicComment) event.obj;
            List<DynamicComment> datas = airCommentAdapter.getData();
            // Only the first comment with the same id is removed. Ids are compared with equals, so
            // they must be non-null.
            for (Iterator<DynamicComment> iterator = datas.iterator(); iterator.hasNext(); ) {
                DynamicComment _comment = iterator.next();
                if (_comment.getId().equals(comment.getId())) {
                    iterator.remove();
                    break;
                }
            }
            airCommentAdapter.notifyDataSetChanged();
        } else if (event.action.equals("air_collect")) {
            // The event's code is stored on the dynamic through setNumber before the redraw.
            int code = event.code;
            dynamicDTO.setNumber(code);
            refreshData();
        }
    }

    /**
     * 点赞状态变化：status 为 0 时添加点赞，否则移除
     */
    public void onEvent(DynamicUp dynamicUp) {
        // Status 0 adds the praise, creating the list if it is null. Any other status removes the
        // first entry with the same id. An absent or empty list leaves nothing to remove.
        if (dynamicUp.getStatus() == 0) {
            if (dynamicDTO.getClickUp() == null) {
                dynamicDTO.setClickUp(new ArrayList<DynamicUp>());
            }
            dynamicDTO.getClickUp().add(dynamicUp);
        } else if (dynamicDTO.getClickUp() != null && !dynamicDTO.getClickUp().isEmpty()) {
            for (Iterator<DynamicUp> iterator = dynamicDTO.getClickUp().iterator(); iterator.hasNext();) {
                DynamicUp _dynamicUp = iterator.next();
                if (_dynamicUp.getId() == dynamicUp.getId()) {
                    iterator.remove();
                    break;
                }
            }
        }
        refreshData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onLoadMore() {
        // This requests the current page for the logged-in user and this dynamic.
        XLRequest.getComment(User.getUser().getLoginUserCode(), dynamicDTO.getDynamicCode(), page, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    int code = jsonObject.getIntValue("code");
                    // A code other than 1 changes nothing except stopping the spinner below.
                    if (code == 1) {
                        dynamicCommentList = JSON.parseArray(jsonObject.getJSONArray("message").toJSONString(), DynamicComment.class);
                        if (dynamicCommentList == null || dynamicCommentList.isEmpty()) {
                            mSwipeToLoadLayout.setLoadingMore(false);
                            mSwipeToLoadLayout.setLoadMoreEnabled(false);
                        } else {
                            // Fewer than ten comments marks the last page. For example, with 25
                            // comments, pages 1 and 2 return ten each and page becomes 3, then
                            // page 3 returns five and load-more is switched off. A page of more
                            // than ten adds nothing and leaves page unchanged.
                            if (dynamicCommentList.size() < 10) {
                                mSwipeToLoadLayout.setLoadingMore(false);
                                mSwipeToLoadLayout.setLoadMoreEnabled(false);
                                airCommentAdapter.addData(dynamicCommentList);
                            } else if (dynamicCommentList.size() == 10) {
                                mSwipeToLoadLayout.setLoadMoreEnabled(true);
                                airCommentAdapter.addData(dynamicCommentList);
                                page++;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The spinner stops after every success callback, including ones that threw while
                // parsing.
                mSwipeToLoadLayout.setLoadingMore(false);
            }

            @Override
            public void onFailure(int errorCode, String describe) {
                mSwipeToLoadLayout.setLoadingMore(false);
            }
        });
    }

    /**
     * Hiding clears the text, the hint and the tag together. This way a closed box never keeps a
     * stale target for sendClick.
     */
    private void commentBoxControl(boolean show) {
        commentLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            mEditText.requestFocus();
            XL.showSoftInput(mContext, mEditText);
        } else {
            mEditText.setText("");
            mEditText.setHint("");
            commentLayout.setTag(null);
            XL.hideSoftInput(mContext, mEditText);
        }
    }

    @Event(R.id.send)
    private void sendClick(View view) {
        if (XL.isEmpty(mEditText.getText().toString())) {
            XL.toastInfo("评论内容不能为空...");
        } else {
            // With no tag set, nothing is sent and the box stays open.
            CommentConfig config = (CommentConfig) commentLayout.getTag();
            if (config != null) {
                // The comment is built locally from the current user's name, code and photo, with
                // "刚刚" as its date, and its status is taken from the config type.
                DynamicComment dynamicComment = new DynamicComment();
                dynamicComment.setCommentDate("刚刚");
                dynamicComment.setCommentsContent(mEditText.getText().toString().trim());
                dynamicComment.setStatus(config.type);
                dynamicComment.setUserPhoto(User.getUser().getUserPhoto());
                dynamicComment.setLoginUserName(User.getUser().getLoginUserName());
                dynamicComment.setLoginUserCode(User.getUser().getLoginUserCode());
                // Type 0 targets the dynamic's author. Any other type replies to the author of
                // config.dynamicComment, which must be set.
                if (config.type == 0) {
                    dynamicComment.setDynamicCode(config.dynamicDTO.getDynamicCode());
                    dynamicComment.setCommentsWho(config.dynamicDTO.getLoginUserCode());
                    dynamicComment.setCommentsWhoName(config.dynamicDTO.getLoginUserName());
                } else {
                    dynamicComment.setDynamicCode(config.dynamicComment.getDynamicCode());
                    dynamicComment.setCommentsWho(config.dynamicComment.getLoginUserCode());
                    dynamicComment.setCommentsWhoName(config.dynamicComment.getLoginUserName());
                }
                DataUtils.sendComment(this, dynamicComment);
                // The box closes right after the send request. The list only gains the comment
                // when an air_comment_add event arrives.
                commentBoxControl(false);
            }
        }
    }

    @Override
    public void onCommentClick(CommentConfig config) {
        // The box is opened before the hint and tag are set, because opening does not clear them.
        // This config then becomes the target for the next sendClick.
        commentBoxControl(true);
        if (config.type == 1) {
            mEditText.setHint("回复" + config.dynamicComment.getLoginUserName());
        } else {
            mEditText.setHint("输入您的评论...");
        }
        commentLayout.setTag(config);
    }
}
