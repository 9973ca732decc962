/*
 * Shows the feed of posts of one user, whose code comes from the "loginUserCode" intent extra, and
 * pages through them with XLRequest.getUserDynamics. Refresh reloads page 1 and replaces the list.
 * Load more requests the page held in the page field and advances it only when a full page of 10
 * comes back. EventBus events for likes, added or removed posts, added or removed comments and
 * collects change the matching items in place, then redraw the list. A comment box opened from the
 * adapter's comment callback stores its CommentConfig as the box's tag, and sendClick reads that
 * tag to build the DynamicComment it passes to DataUtils.sendComment.
 */
package com.jaldaza.jaldaza.ui.activity.contact;

import android.content.Intent;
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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.AnyEvent;
import com.jaldaza.jaldaza.entity.CommentConfig;
import com.jaldaza.jaldaza.entity.DynamicComment;
import com.jaldaza.jaldaza.entity.DynamicDTO;
import com.jaldaza.jaldaza.entity.DynamicUp;
import com.jaldaza.jaldaza.entity.User;
import com.jaldaza.jaldaza.http.DataUtils;
import com.jaldaza.jaldaza.http.Http;
import com.jaldaza.jaldaza.http.XLRequest;
import com.jaldaza.jaldaza.ui.activity.air.AirContent;
import com.jaldaza.jaldaza.ui.activity.air.adapter.AirAdapter;
import com.ralrerio.library.entity.TitleBarTheme;
import com.ralrerio.library.ui.XLActivity;
import com.ralrerio.library.utils.XL;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_tab_air)
public class FriendAir extends XLActivity implements OnRefreshListener, OnLoadMoreListener, AirAdapter.OnCommentClickListener {

    @ViewInject(R.id.swipe_target)
    RecyclerView mRecyclerView;
    @ViewInject(R.id.swipeToLoadLayout)
    SwipeToLoadLayout mSwipeToLoadLayout;
    private AirAdapter mAirAdapter;
    /**
     * The parsed page of each response is assigned here. The event handlers work on
     * mAirAdapter.getData() instead, so they see every item shown, not just the last page.
     */
    private List<DynamicDTO> mDynamicDtos;
    @ViewInject(R.id.commentLayout)
    FrameLayout commentLayout;
    @ViewInject(R.id.editText)
    EditText mEditText;
    @ViewInject(R.id.send)
    Button send;

    /**
     * Next page number for load more. A successful refresh sets it to 2 so that load more
     * continues after page 1.
     */
    private int page = 1;

    /**
     * Read once in initView and sent with every page request.
     */
    private String loginUserCode;


    @Override
    protected void initView(Bundle savedInstanceState) {
        whiteTheme = true;
        setTitleBarTheme(TitleBarTheme.HideRight);
        setTitleRes(R.string.userAir);
        loginUserCode = getIntent().getStringExtra("loginUserCode");
    }

    @Override
    protected void initData() {
        // Registering lets the onEvent methods receive events. It is paired with the unregister
        // call in onDestroy, so the bus stops holding this activity once it is destroyed.
        EventBus.getDefault().register(this);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);
        mDynamicDtos = new ArrayList<>();
        mAirAdapter = new AirAdapter(mContext, mDynamicDtos);
        mRecyclerView.setAdapter(mAirAdapter);
    }

    @Override
    protected void initListener() {
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send button is enabled only while the field has text.
                if (XL.isEmpty(mEditText.getText().toString())) {
                    send.setEnabled(false);
                } else {
                    send.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // While the comment box is open, the first touch on the list only closes it. Returning
        // true consumes that touch, so it neither scrolls nor opens a post.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (commentLayout.getVisibility() == View.VISIBLE) {
                    commentBoxControl(false);
                    return true;
                } else {
                    return false;
                }
            }
        });
        mSwipeToLoadLayout.setOnRefreshListener(this);
        mSwipeToLoadLayout.setOnLoadMoreListener(this);
        // Posting waits until the layout is attached before showing the refreshing state, so the
        // first page-1 load happens through onRefresh.
        mSwipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeToLoadLayout.setRefreshing(true);
            }
        });
        mAirAdapter.setOnCommentClickListener(this);
        mAirAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                DynamicDTO item = mAirAdapter.getItem(position);
                Intent intent = new Intent(mContext, AirContent.class);
                intent.putExtra("dynamicDTO", item);
                startActivity(intent);
            }
        });

    }

    @Override
    public void onLoadMore() {
        // A response code of 1 means success, and "message" holds the array of posts. The page
        // size is 10. An empty or null page turns load more off. Fewer than 10 posts are appended
        // and load more is turned off, as this is the last page. Exactly 10 are appended and page
        // advances, for example from 2 to 3. More than 10 matches neither branch, so nothing is
        // appended. A missing array or bad JSON throws into the catch.
        XLRequest.getUserDynamics(loginUserCode, page, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = JSON.parseObject(result);
                    int code = jsonObject.getIntValue("code");
                    if (code == 1) {
                        mDynamicDtos = JSON.parseArray(jsonObject.getJSONArray("message").toJSONString(), DynamicDTO.class);
                        if (mDynamicDtos == null || mDynamicDtos.isEmpty()) {
                            mSwipeToLoadLayout.setLoadingMore(false);
                            mSwipeToLoadLayout.setLoadMoreEnabled(false);
                        } else {
                            if (mDynamicDtos.size() < 10) {
                                mSwipeToLoadLayout.setLoadingMore(false);
                                mSwipeToLoadLayout.setLoadMoreEnabled(false);
                                mAirAdapter.addData(mDynamicDtos);
                            } else if (mDynamicDtos.size() == 10) {
                                mSwipeToLoadLayout.setLoadMoreEnabled(true);
                                mAirAdapter.addData(mDynamicDtos);
                                page++;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This runs after every success path, including the catch, so the load-more
                // spinner always stops.
                mSwipeToLoadLayout.setLoadingMore(false);
            }

            @Override
            public void onFailure(int errorCode, String describe) {
                mSwipeToLoadLayout.setLoadingMore(false);
            }
        });
    }

    @Override
    public void onRefresh() {
        XLRequest.getUserDynamics(loginUserCode, 1, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = JSON.parseObject(result);
                    int code = jsonObject.getIntValue("code");
                    if (code == 1) {
                        // Page 1 replaces every item shown, and load more is turned back on even
                        // if fewer than 10 came back. When the code is not 1 the list is left as
                        // it was, but the spinner below still stops.
                        mDynamicDtos = JSON.parseArray(jsonObject.getJSONArray("message").toJSONString(), DynamicDTO.class);
                        mAirAdapter.setNewData(mDynamicDtos);
                        mSwipeToLoadLayout.setLoadMoreEnabled(true);
                        page = 2;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mSwipeToLoadLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(int errorCode, String describe) {
                mSwipeToLoadLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Status 0 adds the like to the matching post's clickUp list, creating the list if it is null.
     * Any other status removes the first like with the same id. Only the first post with that code
     * is changed, then the whole list is redrawn.
     */
    public void onEvent(DynamicUp dynamicUp) {
        List<DynamicDTO> data = mAirAdapter.getData();
        for (DynamicDTO item : data) {
            if (item.getDynamicCode().equals(dynamicUp.getDynamicCode())) {
                if (dynamicUp.getStatus() == 0) {
                    if (item.getClickUp() == null) {
                        item.setClickUp(new ArrayList<>());
                    }
                    item.getClickUp().add(dynamicUp);
                } else {
                    if (item.getClickUp() != null && !item.getClickUp().isEmpty()) {
                        Iterator<DynamicUp> iterator = item.getClickUp().iterator();
                        while (iterator.hasNext()) {
                            DynamicUp next = iterator.next();
                            if (next.getId() == dynamicUp.getId()) {
                                iterator.remove();
                                break;
                            }
                        }
                    }
                }
                break;
            }
        }
        mAirAdapter.notifyDataSetChanged();
    }

    /**
     * What obj holds depends on the action: a post code String for "air_remove" and "air_collect",
     * a DynamicDTO for "air_add", and a DynamicComment for the two comment actions. Another type
     * here throws ClassCastException. Unknown actions are ignored.
     */
    public void onEvent(AnyEvent anyEvent) {
        if (anyEvent.action.equals("air_remove")) {
            String obj = (String) anyEvent.obj;
            List<DynamicDTO> data = mAirAdapter.getData();
            for (Iterator<DynamicDTO> iterator = data.iterator(); iterator.hasNext(); ) {
                DynamicDTO next = iterator.next();
                if (next.getDynamicCode().equals(obj)) {
                    iterator.remove();
                    break;
                }
            }
            mAirAdapter.notifyDataSetChanged();
        } else if (anyEvent.action.equals("air_add")) {
            DynamicDTO dynamicDTO = (DynamicDTO) anyEvent.obj;
            // A new post goes to position 0, at the top of the feed.
            mAirAdapter.addData(0, dynamicDTO);
        } else if (anyEvent.action.equals("air_comment_add")) {
            DynamicComment dynamicComment = (DynamicComment) anyEvent.obj;
            List<DynamicDTO> data = mAirAdapter.getData();
            for (DynamicDTO item : data) {
                if (item.getDynamicCode().equals(dynamicComment.getDynamicCode())) {
                    List<DynamicComment> discussedDynamic = item.getDiscussedDynamic();
                    // A post with no comments yet gets an empty list before the new comment is
                    // added.
                    if (discussedDynamic == null) {
                        discussedDynamic = new ArrayList<>();
                        item.setDiscussedDynamic(discussedDynamic);
                    }
                    discussedDynamic.add(dynamicComment);
                    break;
                }
            }
            mAirAdapter.notifyDataSetChanged();
        } else if (anyEvent.action.equals("air_comment_remove")) {
            // Unlike the add case, every post whose code matches is visited, not just the first.
            // Each matching post must already have a comment list. Only the first comment with an
            // equal id is removed from each post.
            DynamicComment dynamicComment = (DynamicComment) anyEvent.obj;
            List<DynamicDTO> data = mAirAdapter.getData();
            for (DynamicDTO item : data) {
                if (item.getDynamicCode().equals(dynamicComment.getDynamicCode())) {
                    List<DynamicComment> discussedDynamic = item.getDiscussedDynamic();
                    for (Iterator<DynamicComment> iterator = discussedDynamic.iterator(); iterator.hasNext(); ) {
                        DynamicComment next = iterator.next();
                        if (next.getId().equals(dynamicComment.getId())) {
                            iterator.remove();
                            break;
                        }
                    }
                }
            }
            mAirAdapter.notifyDataSetChanged();
        } else if (anyEvent.action.equals("air_collect")) {
            // The event's code value is stored as the matching post's number.
            String code = (String) anyEvent.obj;
            int status = anyEvent.code;
            List<DynamicDTO> data = mAirAdapter.getData();
            for (DynamicDTO dynamicDTO : data) {
                if (dynamicDTO.getDynamicCode().equals(code)) {
                    dynamicDTO.setNumber(status);
                    break;
                }
            }
            mAirAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCommentClick(CommentConfig commentConfig) {

        // The box opens and takes keyboard focus before the hint is set. The config is kept as the
        // box's tag so that sendClick knows which post or comment it answers.
        commentBoxControl(true);

        // type 1 replies to an existing comment
        if (commentConfig.type == 1) {
            mEditText.setHint("回复" + commentConfig.dynamicComment.getLoginUserName());
        } else {
            mEditText.setHint("输入您的评论...");
        }

        commentLayout.setTag(commentConfig);
    }

    /**
     * If the box has no tag, nothing is sent: closing the box clears the tag. The text is trimmed,
     * and the comment gets the current user's name, photo and code. The "刚刚" date is only text for
     * display. A comment of type 0 targets the post and its author. Any other type targets the
     * replied comment's post and author. Closing the box afterwards clears the text and the tag.
     */
    @Event(R.id.send)
    private void sendClick(View view) {
        if (XL.isEmpty(mEditText.getText().toString())) {
            XL.toastInfo("评论内容不能为空...");
            return;
        }
        CommentConfig tag = (CommentConfig) commentLayout.getTag();
        if (tag != null) {
            DynamicComment dynamicComment = new DynamicComment();
            dynamicComment.setCommentDate("刚刚");
            dynamicComment.setCommentsContent(mEditText.getText().toString().trim());
            dynamicComment.setStatus(tag.type);
            dynamicComment.setUserPhoto(User.getUser().getUserPhoto());
            dynamicComment.setLoginUserName(User.getUser().getLoginUserName());
            dynamicComment.setLoginUserCode(User.getUser().getLoginUserCode());
            // type 0 comments on the post itself
            if (tag.type == 0) {
                dynamicComment.setDynamicCode(tag.dynamicDTO.getDynamicCode());
                dynamicComment.setCommentsWho(tag.dynamicDTO.getLoginUserCode());
                dynamicComment.setCommentsWhoName(tag.dynamicDTO.getLoginUserName());
            } else {
                dynamicComment.setDynamicCode(tag.dynamicComment.getDynamicCode());
                dynamicComment.setCommentsWho(tag.dynamicComment.getLoginUserCode());
                dynamicComment.setCommentsWhoName(tag.dynamicComment.getLoginUserName());
            }
            DataUtils.sendComment(this, dynamicComment);
            commentBoxControl(false);
        }
    }

    /**
     * Hiding the box also clears the text, hint and tag, so the next open cannot send to an old
     * target. Showing it focuses the field and raises the keyboard.
     */
    private void commentBoxControl(boolean visibility) {
        commentLayout.setVisibility(visibility ? View.VISIBLE : View.GONE);
        if (visibility) {
            mEditText.requestFocus();
            XL.showSoftInput(mContext, mEditText);
        } else {
            mEditText.setText("");
            mEditText.setHint("");
            commentLayout.setTag(null);
            XL.hideSoftInput(mContext, mEditText);
        }
    }
}
