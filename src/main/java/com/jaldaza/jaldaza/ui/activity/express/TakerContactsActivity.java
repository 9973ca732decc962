/*
 * Shows the logged-in user's saved receivers as a paged list with pull-to-refresh and load-more. A
 * refresh fetches page 1, replaces the adapter data and sets page to 2. Load-more fetches page and
 * appends it; page advances only on a full page of 10, and a shorter or empty page turns load-more
 * off. Deleting a row sends the item's id and removes the row at the item's stored position once
 * the server confirms. An "ACTION_REFERSH" string posted on EventBus starts a new refresh.
 */
package com.jaldaza.jaldaza.ui.activity.express;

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
import com.jaldaza.jaldaza.entity.TakeExpressInformation;
import com.jaldaza.jaldaza.entity.User;
import com.jaldaza.jaldaza.http.Http;
import com.jaldaza.jaldaza.http.XLRequest;
import com.jaldaza.jaldaza.ui.adapter.TakerContactsAdapter;
import com.jaldaza.jaldaza.widget.DecorationLine;
import com.ralrerio.library.entity.TitleBarTheme;
import com.ralrerio.library.ui.XLActivity;
import com.ralrerio.library.utils.XL;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 常用联系人  
 */
@ContentView(R.layout.activity_contacts_taker)
public class TakerContactsActivity extends XLActivity implements OnRefreshListener, OnLoadMoreListener, TakerContactsAdapter.OnDeleteListener {

    @ViewInject(R.id.swipeToLoadLayout)
    SwipeToLoadLayout mSwipeToLoadLayout;
    @ViewInject(R.id.swipe_target)
    RecyclerView mRecyclerView;

    private TakerContactsAdapter contactsAdapter;
    private List<TakeExpressInformation> datas;
    /**
     * This is the next page to request. A refresh sets it to 2 after a non-empty first page, so
     * load-more starts at page 2.
     */
    private int page = 1;

    @Override
    protected void initView(Bundle savedInstanceState) {
        whiteTheme = true;
        setTitleBarTheme(TitleBarTheme.HideRight);
        setTitleRes(R.string.oftenTaker);
        // Paired with the unregister in onDestroy; until then onEvent receives the strings posted
        // on the default bus.
        EventBus.getDefault().register(this);
        x.view().inject(this);
    }

    @Override
    protected void initData() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        // The adapter starts on this empty list; each refresh swaps in a new list through
        // setNewData.
        datas = new ArrayList<>();
        contactsAdapter = new TakerContactsAdapter(mContext, datas);
        mRecyclerView.setAdapter(contactsAdapter);
        mRecyclerView.addItemDecoration(new DecorationLine(mContext, 1, 1, ContextCompat.getColor(mContext, R.color.color_d4d4d4)));
        contactsAdapter.setOnDeleteListeners(this);
    }

    @Override
    protected void initListener() {
        super.initListener();
        mSwipeToLoadLayout.setOnRefreshListener(this);
        mSwipeToLoadLayout.setOnLoadMoreListener(this);
        contactsAdapter.bindToRecyclerView(mRecyclerView);
        // Posting defers setRefreshing until the layout is attached; turning refreshing on shows
        // the spinner and starts the first load through onRefresh.
        mSwipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeToLoadLayout.setRefreshing(true);
            }
        });
    }

    // 刷新
    @Override
    public void onRefresh() {
        // A refresh always asks for page 1, whatever page holds.
        XLRequest.queryRecipients(User.getUser().getLoginUserCode(), 1, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                mSwipeToLoadLayout.setRefreshing(false);
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    int code = jsonObject.getIntValue("code");
                    // Here code 1 means success, while the delete call below treats 0 as success.
                    if (code == 1) {
                        List<TakeExpressInformation> datasInfo = JSON.parseArray(jsonObject.getString("message"), TakeExpressInformation.class);
                        // Each page is reversed before display, so rows within a page appear in
                        // the reverse of the server's order.
                        Collections.reverse(datasInfo);
                        if (!XL.isEmpty(datasInfo)) {
                            contactsAdapter.setNewData(datasInfo);
                            // Load-more is enabled only after a non-empty first page; an empty
                            // result or another code shows the empty view instead.
                            mSwipeToLoadLayout.setLoadMoreEnabled(true);
                            page = 2;
                        } else {
                            contactsAdapter.setNewData(new ArrayList<TakeExpressInformation>());
                            contactsAdapter.setEmptyView(R.layout.view_empty);
                        }
                    } else {
                        contactsAdapter.setNewData(new ArrayList<TakeExpressInformation>());
                        contactsAdapter.setEmptyView(R.layout.view_empty);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String describe) {
                mSwipeToLoadLayout.setRefreshing(false);
                // On failure the current rows stay and only the empty view is set.
                contactsAdapter.setEmptyView(R.layout.view_empty);
            }
        });
    }

    // 加载更多
    @Override
    public void onLoadMore() {
        // Uses page, which a refresh set to 2 and each full page advances.
        XLRequest.queryRecipients(User.getUser().getLoginUserCode(), page, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                mSwipeToLoadLayout.setLoadingMore(false);
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    int code = jsonObject.getIntValue("code");
                    if (code == 1) {
                        List<TakeExpressInformation> datasInfo = JSON.parseArray(jsonObject.getString("message"), TakeExpressInformation.class);
                        Collections.reverse(datasInfo);
                        if (datasInfo == null || datasInfo.isEmpty()) {
                            mSwipeToLoadLayout.setLoadingMore(false);
                            mSwipeToLoadLayout.setLoadMoreEnabled(false);
                        } else if (datasInfo.size() < 10) {
                            mSwipeToLoadLayout.setLoadingMore(false);
                            mSwipeToLoadLayout.setLoadMoreEnabled(false);
                            contactsAdapter.addData(datasInfo);
                        } else if (datasInfo.size() == 10) {
                            mSwipeToLoadLayout.setLoadMoreEnabled(true);
                            contactsAdapter.addData(datasInfo);
                            page++;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String describe) {
                mSwipeToLoadLayout.setLoadingMore(false);
            }
        });
    }

    // 删除
    @Override
    public void setOnDeleteListener(TakeExpressInformation bean) {
        // The bean's stored position is the adapter row removed after the server confirms the
        // delete.
        int position = bean.getPosition();
        int id = bean.getId();
        httpdelete(position, id);
    }

    private void httpdelete(final int position, int id_user) {
        // Success here is code 0; only then is the row removed, and any other code or failure
        // leaves the list unchanged.
        XLRequest.deleteTaker(id_user, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    int code = jsonObject.getIntValue("code");
                    if (code == 0) {
                        contactsAdapter.remove(position);
                        XL.toastOk("删除成功");
                    } else {
                        XL.toastInfo("删除失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String describe) {
                XL.toastInfo("删除失败");
            }
        });
    }

    // EventBus 接收数据
    public void onEvent(String action) {
        // Only this exact string triggers a reload; all other strings are ignored.
        if ("ACTION_REFERSH".equals(action)) {
            // Posted the same way as in initListener, so turning refreshing on runs onRefresh and
            // reloads page 1.
            mSwipeToLoadLayout.post(new Runnable() {
                @Override
                public void run() {
                    mSwipeToLoadLayout.setRefreshing(true);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in initView, so the destroyed activity receives no more events.
        EventBus.getDefault().unregister(this);
    }
}
