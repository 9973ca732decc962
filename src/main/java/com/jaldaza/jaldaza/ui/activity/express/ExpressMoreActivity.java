/*
 * Shows the user's own express deliveries as a paged list with pull-to-refresh and load-more.
 * initData builds the RecyclerView and adapter, and initListener wires both swipe listeners and
 * starts the first refresh. onRefresh always fetches page 1 and replaces the list, while
 * onLoadMore fetches the page held in the page field and appends it. A response code of 1 means
 * success, and a page of exactly 10 items is taken to mean more may follow.
 */
package com.jaldaza.jaldaza.ui.activity.express;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.KuaiDiInfo;
import com.jaldaza.jaldaza.entity.User;
import com.jaldaza.jaldaza.http.Http;
import com.jaldaza.jaldaza.http.XLRequest;
import com.jaldaza.jaldaza.ui.adapter.MyExpressAdapter;
import com.jaldaza.jaldaza.widget.DecorationLine;
import com.ralrerio.library.entity.TitleBarTheme;
import com.ralrerio.library.ui.XLActivity;
import com.ralrerio.library.utils.XL;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 类描述：我的快递
 */
@ContentView(R.layout.activity_express_more//页面
)
public class ExpressMoreActivity extends XLActivity implements OnRefreshListener, OnLoadMoreListener {

    //<editor-fold desc="属性">
    private int page = 1;//页数
    /**
     * Created in initData and used by initListener, so initData must run first.
     */
    private MyExpressAdapter expressAdapter;
    /**
     * Starts as the adapter's backing list. onLoadMore later points it at each page parsed from
     * the response.
     */
    private List<KuaiDiInfo> datasInfo;
    @ViewInject(R.id.swipeToLoadLayout)
    SwipeToLoadLayout mSwipeToLoadLayout;
    @ViewInject(R.id.swipe_target)
    RecyclerView mRecyclerView;
    //</editor-fold>

    //<editor-fold desc="活动实现">
    @Override
    protected void initView(Bundle savedInstanceState) {
        whiteTheme = true;
        setTitleBarTheme(TitleBarTheme.HideRight);
        setTitle("我的快递");
    }

    @Override
    protected void initData() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        datasInfo = new ArrayList<>();
        expressAdapter = new MyExpressAdapter(mContext, datasInfo);
        mRecyclerView.setAdapter(expressAdapter);
        mRecyclerView.addItemDecoration(new DecorationLine(mContext, OrientationHelper.VERTICAL, 1, ContextCompat.getColor(mContext, R.color.color_d4d4d4)));
    }

    @Override
    protected void initListener() {
        mSwipeToLoadLayout.setOnRefreshListener(this);
        mSwipeToLoadLayout.setOnLoadMoreListener(this);
        expressAdapter.bindToRecyclerView(mRecyclerView);
        // Queued on the view so it runs after setup. Switching the layout to refreshing is what
        // starts the first load through onRefresh.
        mSwipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeToLoadLayout.setRefreshing(true);
            }
        });
    }
    //</editor-fold>

    //<editor-fold desc="快递获取 - 刷新">
    @Override
    public void onRefresh() {
        //刷新最新快递
        XLRequest.expressMy(User.getUser().getLoginUserCode(), 1, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                mSwipeToLoadLayout.setRefreshing(false);
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    int code = jsonObject.getIntValue("code");
                    if (code == 1) {
                        // A local list, so the datasInfo field is not touched by a refresh.
                        List<KuaiDiInfo> datasInfo = JSON.parseArray(jsonObject.getString("message"), KuaiDiInfo.class);
                        if (!XL.isEmpty(datasInfo)) {
                            expressAdapter.setNewData(datasInfo);
                            mSwipeToLoadLayout.setLoadMoreEnabled(true);
                            // page moves to 2, so onLoadMore asks for the next page.
                            page = 2;
                        } else {
                            // An empty success result clears the old rows and shows the empty
                            // view. page keeps its previous value.
                            expressAdapter.setNewData(new ArrayList<KuaiDiInfo>());
                            expressAdapter.setEmptyView(R.layout.view_empty);
                        }
                    } else {
                        expressAdapter.setNewData(new ArrayList<KuaiDiInfo>());
                        expressAdapter.setEmptyView(R.layout.view_empty);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String describe) {
                XL.e("myExpress--->>" + describe);
                mSwipeToLoadLayout.setRefreshing(false);
                // On failure the current rows are kept. Only the indicator is stopped and the
                // empty view set.
                expressAdapter.setEmptyView(R.layout.view_empty);
            }
        });
    }
    //</editor-fold>

    //<editor-fold desc="快递获取 - 加载更多">
    @Override
    public void onLoadMore() {
        //获取更多快递
        XLRequest.expressMy(User.getUser().getLoginUserCode(), page, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                mSwipeToLoadLayout.setLoadingMore(false);
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    int code = jsonObject.getIntValue("code");
                    if (code == 1) {
                        datasInfo = JSON.parseArray(jsonObject.getString("message"), KuaiDiInfo.class);
                        if (datasInfo != null && !datasInfo.isEmpty()) {
                            // Pages hold 10 items. After a refresh page is 2; a reply of 10 items
                            // appends them and moves page to 3. A later reply of 4 appends them
                            // and turns load-more off.
                            if (datasInfo.size() < 10) {
                                mSwipeToLoadLayout.setLoadingMore(false);
                                mSwipeToLoadLayout.setLoadMoreEnabled(false);
                                expressAdapter.addData(datasInfo);
                            } else if (datasInfo.size() == 10) {
                                mSwipeToLoadLayout.setLoadMoreEnabled(true);
                                expressAdapter.addData(datasInfo);
                                page++;
                            }
                        } else {
                            // An empty page marks the end of the list, so load-more is turned off.
                            mSwipeToLoadLayout.setLoadingMore(false);
                            mSwipeToLoadLayout.setLoadMoreEnabled(false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after the try block, so the indicator stops even when parsing throws or the
                // code is not 1.
                mSwipeToLoadLayout.setLoadingMore(false);
            }

            @Override
            public void onFailure(int errorCode, String describe) {
                XL.e("myExpress--->>" + describe);
                // A failed request leaves page unchanged, so the next load-more asks for the same
                // page again.
                mSwipeToLoadLayout.setLoadingMore(false);
            }
        });
    }
    //</editor-fold>
}
