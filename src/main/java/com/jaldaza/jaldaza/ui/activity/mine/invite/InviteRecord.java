/*
 * Shows the current user's invite records as a paged list with pull-to-refresh and load-more. On
 * entry a posted call sets the swipe layout refreshing, and onRefresh fetches page 1, replaces all
 * rows, turns load-more on and sets page to 2. Each onLoadMore then fetches the page number held
 * in page and appends its rows: exactly 10 rows count as a full page and advance page, while fewer
 * or none turn load-more off. Both handlers share the datas and page fields and always stop their
 * spinner, even when parsing throws.
 */
package com.jaldaza.jaldaza.ui.activity.mine.invite;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.User;
import com.jaldaza.jaldaza.http.Http;
import com.jaldaza.jaldaza.http.XLRequest;
import com.jaldaza.jaldaza.widget.DecorationLine;
import com.ralrerio.library.entity.TitleBarTheme;
import com.ralrerio.library.ui.XLActivity;
import com.ralrerio.library.utils.XL;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**      @Description 我的邀请
 */
@ContentView(R.layout.activity_invite_record)
public class InviteRecord extends XLActivity implements OnRefreshListener, OnLoadMoreListener {
    @ViewInject(R.id.swipeToLoadLayout)
    SwipeToLoadLayout mSwipeToLoadLayout;
    @ViewInject(R.id.swipe_target)
    RecyclerView mRecyclerView;
    private InviteAdapter inviteAdapter;
    /**
     * Holds whichever list was parsed last; initData gives the adapter an empty list, and each
     * response reassigns this field.
     */
    private List<Invite> datas;
    /**
     * Next page for load-more. Example: a refresh loads page 1 and sets this to 2; a load-more
     * that gets 10 rows appends them and makes it 3; a later load-more that gets 4 rows appends
     * them, leaves it at 3 and turns load-more off.
     */
    private int page = 1;

    @Override
    protected void initView(Bundle savedInstanceState) {
        whiteTheme = true;
        setTitleBarTheme(TitleBarTheme.HideRight);
        setTitleRes(R.string.inviteRecord);
        x.view().inject(this);
    }

    @Override
    protected void initData() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);
        datas = new ArrayList<>();
        inviteAdapter = new InviteAdapter(mContext, datas);
        mRecyclerView.setAdapter(inviteAdapter);
        mRecyclerView.addItemDecoration(new DecorationLine(mContext, 1, 1, ContextCompat.getColor(mContext, R.color.color_d4d4d4)));
    }

    @Override
    protected void initListener() {
        mSwipeToLoadLayout.setOnRefreshListener(this);
        mSwipeToLoadLayout.setOnLoadMoreListener(this);
        // Binding gives the adapter the RecyclerView it needs when setEmptyView later inflates a
        // layout id.
        inviteAdapter.bindToRecyclerView(mRecyclerView);
        //进入页面自动刷新
        mSwipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeToLoadLayout.setRefreshing(true);
            }
        });
    }

    @Override
    public void onRefresh() {
        // A refresh always asks for page 1, whatever page holds.
        XLRequest.inviteRecoder(User.getUser().getLoginUserCode(), 1, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = JSON.parseObject(data);
                    int code = jsonObject.getIntValue("code");
                    if (code == 0) {
                        datas = JSON.parseArray(jsonObject.getJSONArray("message").toJSONString(), Invite.class);
                        if (!XL.isEmpty(datas)) {
                            inviteAdapter.setNewData(datas);
                            // Load-more is switched back on here because an earlier short or empty
                            // page may have turned it off.
                            mSwipeToLoadLayout.setLoadMoreEnabled(true);
                            page = 2;
                        } else {
                            // An empty first page clears the rows and shows the empty view.
                            // Load-more keeps its earlier setting.
                            inviteAdapter.setNewData(new ArrayList<Invite>());
                            inviteAdapter.setEmptyView(R.layout.view_empty);
                        }
                    } else {
                        // A nonzero code also clears the list and shows the empty view.
                        inviteAdapter.setNewData(new ArrayList<Invite>());
                        inviteAdapter.setEmptyView(R.layout.view_empty);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This runs after the try block, so the refresh spinner stops even when the
                // response cannot be parsed.
                mSwipeToLoadLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(int state, String message) {
                // On a network failure the rows already shown are kept and page is unchanged.
                mSwipeToLoadLayout.setRefreshing(false);
                inviteAdapter.setEmptyView(R.layout.view_empty);
            }
        });
    }

    @Override
    public void onLoadMore() {
        // Asks for the page number set by the last refresh or full load-more.
        XLRequest.inviteRecoder(User.getUser().getLoginUserCode(), page, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = JSON.parseObject(data);
                    int code = jsonObject.getIntValue("code");
                    if (code == 0) {
                        datas = JSON.parseArray(jsonObject.getJSONArray("message").toJSONString(), Invite.class);
                        if (datas != null && !datas.isEmpty()) {
                            // Fewer than 10 rows marks the last page: the rows are appended,
                            // load-more is turned off and page is not advanced.
                            if (datas.size() < 10) {
                                mSwipeToLoadLayout.setLoadingMore(false);
                                mSwipeToLoadLayout.setLoadMoreEnabled(false);
                                inviteAdapter.addData(datas);
                            } else if (datas.size() == 10) {
                                mSwipeToLoadLayout.setLoadMoreEnabled(true);
                                inviteAdapter.addData(datas);
                                page++;
                            }
                        } else {//没有更多数据时关闭加载更多
                            mSwipeToLoadLayout.setLoadingMore(false);
                            mSwipeToLoadLayout.setLoadMoreEnabled(false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Stops the load-more spinner on every success path, including a nonzero code or a
                // parse exception, in which case nothing is appended.
                mSwipeToLoadLayout.setLoadingMore(false);
            }

            @Override
            public void onFailure(int state, String message) {
                // page is not advanced on failure, so the next load-more asks for the same page
                // again.
                mSwipeToLoadLayout.setLoadingMore(false);
            }
        });
    }
}
