/*
 * Shows a group's announcements in a pull-to-refresh, load-more list with a search box in the list
 * header. onRefresh fetches page 1 and replaces the list, and onLoadMore appends later pages of
 * ten. Both keep crowdAnnouncements as the full list, from which afterTextChanged builds
 * highlighted, filtered copies for the adapter. Users with role 0 or 1 also get a create button
 * and long-press delete, which removes the entry from both the shown list and the full list.
 * EventBus events, registered in initView and released in onDestroy, mark receipts and add new
 * announcements at the top.
 */
package com.jaldaza.jaldaza.ui.activity.group.announce;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.AnyEvent;
import com.jaldaza.jaldaza.entity.CrowdAnnouncement;
import com.jaldaza.jaldaza.entity.User;
import com.jaldaza.jaldaza.http.Http;
import com.jaldaza.jaldaza.http.XLRequest;
import com.jaldaza.jaldaza.ui.activity.group.announce.adapter.AnnounceAdapter;
import com.ralrerio.library.dialog.XLDialog;
import com.ralrerio.library.dialog.view.XLLoadingDialog;
import com.ralrerio.library.entity.TitleBarTheme;
import com.ralrerio.library.ui.XLActivity;
import com.ralrerio.library.utils.XL;

import io.rong.eventbus.EventBus;
import io.rong.imkit.utilities.OptionsPopupDialog;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_refresh_load_list)
public class GroupAnnounceList extends XLActivity implements OnRefreshListener, OnLoadMoreListener, TextWatcher,BaseQuickAdapter.OnItemLongClickListener {

    private     AnnounceAdapter announceAdapter;
    private     String          mTargetId;
    /**
     * Stays -1 when the intent carries no role; only 0 and 1 unlock the create button and
     * long-press delete.
     */
    private int role = -1;

    @ViewInject(R.id.swipe_target)
    RecyclerView        mRecyclerView;
    @ViewInject(R.id.swipeToLoadLayout)
    SwipeToLoadLayout   mSwipeToLoadLayout;
    @ViewInject(R.id.searchText)
    EditText            mSearchText;

    /**
     * Next page that load-more asks for; refresh sets it to 2 after loading page 1, and load-more
     * raises it only after a full page of ten.
     */
    private int page = 1;
    /**
     * Full unfiltered list; while a search is active, the adapter shows a separate filtered copy
     * instead of this list.
     */
    private List<CrowdAnnouncement> crowdAnnouncements;

    @Override
    protected void initView(Bundle savedInstanceState) {
        whiteTheme = true;

        setTitleRes(R.string.groupAnnounce);

        // Group id sent with every fetch and passed on to CreateAnnounce.
        mTargetId = getIntent().getStringExtra("targetId");


        role = getIntent().getIntExtra("role", -1);

        if(role == 0 || role == 1){
            setTitleBarTheme(TitleBarTheme.ShowRightText);
            setRightText(R.string.createNew);
        }else {
            setTitleBarTheme(TitleBarTheme.HideRight);
        }

        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
        crowdAnnouncements = new ArrayList<>();
        announceAdapter = new AnnounceAdapter(mContext,crowdAnnouncements, role);
        View       headerView = XL.inflate(mContext, R.layout.include_header_search);
        // mSearchText lives in the header layout, so it is bound only by this injection; the text
        // listener added in initListener depends on it.
        x.view().inject(this, headerView);
        announceAdapter.addHeaderView(headerView);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(announceAdapter);
    }

    @Override
    protected void initListener() {
        mSearchText.addTextChangedListener(this);
        mSwipeToLoadLayout.setOnRefreshListener(this);
        mSwipeToLoadLayout.setOnLoadMoreListener(this);
        announceAdapter.bindToRecyclerView(mRecyclerView);
        if(role == 0 || role == 1) {
            announceAdapter.setOnItemLongClickListener(this);
        }

        // Posted so it runs once the layout is attached; switching the layout to refreshing is
        // what triggers onRefresh and so the first page load.
        mSwipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeToLoadLayout.setRefreshing(true);
            }
        });
    }

    @Override
    public void onLoadMore() {
        // Example: after a refresh, page is 2; a reply of 10 items appends them and moves page to
        // 3, and a later reply of 4 items appends them and turns load-more off, so that page is
        // not requested again.
        XLRequest.selectCrowdAnnouncementHistory(User.getUser().getLoginUserCode(), mTargetId, page,new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    int code = jsonObject.getIntValue("code");
                    if (code == 0) {
                        List<CrowdAnnouncement> _crowdAnnouncements = JSON.parseArray(jsonObject.getJSONArray("message").toJSONString(), CrowdAnnouncement.class);
                        if(_crowdAnnouncements != null && !_crowdAnnouncements.isEmpty()) {
                            if (_crowdAnnouncements.size() < 10) {
                                mSwipeToLoadLayout.setLoadingMore(false);
                                mSwipeToLoadLayout.setLoadMoreEnabled(false);
                                // The adapter shows crowdAnnouncements itself (outside a search),
                                // so the page is added to that list once.
                                crowdAnnouncements.addAll(_crowdAnnouncements);
                                announceAdapter.notifyDataSetChanged();
                            } else if(_crowdAnnouncements.size() == 10) {
                                mSwipeToLoadLayout.setLoadMoreEnabled(true);
                                crowdAnnouncements.addAll(_crowdAnnouncements);
                                announceAdapter.notifyDataSetChanged();
                                page++;
                            }
                        } else {
                            // An empty page means nothing is left to load, so further load-more is
                            // turned off.
                            mSwipeToLoadLayout.setLoadingMore(false);
                            mSwipeToLoadLayout.setLoadMoreEnabled(false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after the try block, so the loading spinner stops even when parsing throws.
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
        // Always requests page 1, whatever page load-more has reached.
        XLRequest.selectCrowdAnnouncementHistory(User.getUser().getLoginUserCode(), mTargetId, 1,new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    int code = jsonObject.getIntValue("code");
                    if (code == 0) {
                        // Replaces the list wholesale. After this the adapter and
                        // crowdAnnouncements share the same list, which load-more extends.
                        crowdAnnouncements = JSON.parseArray(jsonObject.getJSONArray("message").toJSONString(),CrowdAnnouncement.class);
                        if(!XL.isEmpty(crowdAnnouncements)) {
                            announceAdapter.setNewData(crowdAnnouncements);
                            // Re-enables load-more, which an earlier short page may have turned
                            // off, and page 2 becomes the next page to fetch.
                            mSwipeToLoadLayout.setLoadMoreEnabled(true);
                            page = 2;
                        } else {
                            // With no announcements, the search header is removed and the empty
                            // view takes the list's place.
                            announceAdapter.removeAllHeaderView();
                            announceAdapter.setNewData(new ArrayList<CrowdAnnouncement>());
                            announceAdapter.setEmptyView(R.layout.view_empty);
                        }
                    }else{
                        announceAdapter.removeAllHeaderView();
                        announceAdapter.setNewData(new ArrayList<CrowdAnnouncement>());
                        announceAdapter.setEmptyView(R.layout.view_empty);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mSwipeToLoadLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(int errorCode, String describe) {
                mSwipeToLoadLayout.setRefreshing(false);
                // A failed request shows the empty view but keeps whatever list was already
                // loaded.
                announceAdapter.setEmptyView(R.layout.view_empty);
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        String keywords = mSearchText.getText().toString();
        // An empty search box restores the full list in the else branch below.
        if(!XL.isEmpty(keywords)) {
            List<CrowdAnnouncement> newAnnounces = new ArrayList<>();
            // The JSON round trip makes independent copies, so the highlight tags added below
            // never reach crowdAnnouncements.
            List<CrowdAnnouncement> cloned = JSON.parseArray(JSON.toJSONString(crowdAnnouncements), CrowdAnnouncement.class);
            for (CrowdAnnouncement crowdAnnounce : cloned) {
                if (crowdAnnounce.getAnnName().contains(keywords) || crowdAnnounce.getAnnContent().contains(keywords)) {
                    if(crowdAnnounce.getAnnName().contains(keywords)) {
                        String name = crowdAnnounce.getAnnName();
                        // Example: with keyword "会", the name "开会通知" becomes "开" + font-tagged "会"
                        // + "通知"; the adapter renders this markup through Html.fromHtml.
                        name = name.replace(keywords,"<font color='#ff9d12'>"+keywords+"</font>");
                        crowdAnnounce.setAnnName(name);
                    }

                    if(crowdAnnounce.getAnnContent().contains(keywords)) {
                        String content = crowdAnnounce.getAnnContent();
                        content = content.replace(keywords,"<font color='#ff9d12'>"+keywords+"</font>");
                        crowdAnnounce.setAnnContent(content);
                    }

                    newAnnounces.add(crowdAnnounce);
                }
            }
            announceAdapter.setNewData(newAnnounces);
        }else{
            announceAdapter.setNewData(crowdAnnouncements);
        }
    }

    @Override
    protected void onRightTextClick(View v) {
        Intent intent = new Intent(mContext,CreateAnnounce.class);
        intent.putExtra("targetId",mTargetId);
        startActivity(intent);
    }

    public void onEventMainThread(AnyEvent anyEvent) {
        // A receipt event carries an annCode; only the first matching row in the shown list is
        // updated.
        if("group_announce_receipt".equals(anyEvent.action)) {
            String annCode = (String) anyEvent.obj;
            for (CrowdAnnouncement crowdAnnouncement : announceAdapter.getData()) {
                if (crowdAnnouncement.getAnnCode().equals(annCode)) {
                    // Sets code to 1, so the adapter paints the row white; it paints grey only
                    // when code is 2.
                    crowdAnnouncement.setCode(1);
                    break;
                }
            }
            announceAdapter.notifyDataSetChanged();
        } else if("group_announce_add".equals(anyEvent.action)) {
            CrowdAnnouncement crowdAnnouncement = (CrowdAnnouncement) anyEvent.obj;
            // A new announcement goes to the top of whatever list the adapter currently shows.
            announceAdapter.addData(0,crowdAnnouncement);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {
        // The single option is index 0, which is the delete action checked below.
        final String[]  options       = new String[]{"删除"};
        OptionsPopupDialog.newInstance(mContext, options).setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
            @Override
            public void onOptionsItemClicked(int i) {
                if (i == 0) {
                    // Read by the position captured at long press, when the user picks the option
                    // rather than when the server replies.
                    final CrowdAnnouncement crowdAnnouncement = (CrowdAnnouncement) announceAdapter.getItem(position);
                    final XLLoadingDialog mLoading = XLDialog.showLoading(mContext, "正在删除");
                    XLRequest.deleteCrowdAnnouncement(crowdAnnouncement.getAnnCode(), new Http.OnHttpListener() {
                        @Override
                        public void onSuccess(String response) {
                            mLoading.dismiss();
                            try {
                                int code = JSON.parseObject(response).getIntValue("code");
                                if(code==0){//成功
                                    announceAdapter.remove(position);
                                    // While a search is shown, the adapter holds a filtered copy,
                                    // so the deleted entry is also removed from the full list by
                                    // annCode.
                                    if (announceAdapter.getData() != crowdAnnouncements) {
                                        for (int j = 0; j < crowdAnnouncements.size(); j++) {
                                            if (crowdAnnouncement.getAnnCode().equals(crowdAnnouncements.get(j).getAnnCode())) {
                                                crowdAnnouncements.remove(j);
                                                break;
                                            }
                                        }
                                    }
                                }else{//失败
                                    XL.toastInfo("删除失败");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        @Override
                        public void onFailure(int errorCode, String describe) {
                            mLoading.dismiss();
                            XL.toastInfo("删除失败");
                        }
                    });
                }
            }
        }).show();
        // Returning true consumes the long press.
        return true;
    }
}
