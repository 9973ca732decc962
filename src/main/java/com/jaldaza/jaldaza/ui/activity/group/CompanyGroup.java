/*
 * Shows the logged-in user's enterprise groups in a list. initData builds the adapter and then
 * calls refreshData, which requests the groups from the server under a loading dialog. On a zero
 * code, refreshData hands the parsed list to both the adapter and IMUtils.updateGroup. The
 * activity registers on the EventBus in initView and unregisters in onDestroy; in between, onEvent
 * reloads the list or renames one row when another screen posts an AnyEvent. The title bar's right
 * icon starts group creation through XLTools.
 */
package com.jaldaza.jaldaza.ui.activity.group;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.AnyEvent;
import com.jaldaza.jaldaza.entity.Crowd;
import com.jaldaza.jaldaza.entity.User;
import com.jaldaza.jaldaza.http.Http;
import com.jaldaza.jaldaza.http.XLRequest;
import com.jaldaza.jaldaza.im.IMUtils;
import com.jaldaza.jaldaza.tools.XLTools;
import com.jaldaza.jaldaza.ui.activity.group.adapter.CompanyGroupAdapter;
import com.ralrerio.library.dialog.XLDialog;
import com.ralrerio.library.dialog.view.XLLoadingDialog;
import com.ralrerio.library.entity.TitleBarTheme;
import com.ralrerio.library.ui.XLActivity;
import com.ralrerio.library.utils.XL;

import io.rong.eventbus.EventBus;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_company_group)
public class CompanyGroup extends XLActivity {

    @ViewInject(R.id.listView)
    ListView mList;

    private List<Crowd> mCrowds;
    private CompanyGroupAdapter mAdapter;

    @Override
    protected void initView(Bundle savedInstanceState) {
        whiteTheme = true;
        setTitleBarTheme(TitleBarTheme.ShowRightIcon);
        setRightIcon(R.mipmap.group_album_add_small);
        setTitleRes(R.string.companyGroup);

        // Registration lets onEvent receive AnyEvent posts, such as the refresh sent after a group
        // is created; it is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
        // The adapter must exist before refreshData runs, because the success callback calls
        // mAdapter.update.
        initAdapter();
        refreshData();
    }

    @Override
    protected void initListener() {
        mList.setOnItemClickListener(new CompanyGroupAdapter.OnGroupTreeClickListener());
    }

    private void initAdapter() {
        mAdapter = new CompanyGroupAdapter(mContext, mCrowds);
        mList.setAdapter(mAdapter);
    }

    private void refreshData() {
        final XLLoadingDialog mLoading = XLDialog.showLoading(mContext, "请稍等");
        XLRequest.selectEnterpriseCrowd(User.getUser().getLoginUserCode(), new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                // The dialog is dismissed before parsing, so it closes even when parsing throws.
                mLoading.dismiss();
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    int code = jsonObject.getIntValue("code");
                    // Only a zero code counts as success, and the group array is read from the
                    // message field. Any other code leaves the list unchanged and shows no toast.
                    if (code == 0) {
                        mCrowds = JSON.parseArray(jsonObject.getJSONArray("message").toJSONString(), Crowd.class);
                        mAdapter.update(mCrowds);
                        IMUtils.updateGroup(mCrowds);
                    }
                } catch (Exception e) {
                    XL.toastInfo("获取企业群失败");
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int errorCode, String describe) {
                mLoading.dismiss();
                XL.toastInfo("获取企业群失败");
            }
        });
    }

    @Override
    protected void onRightIconClick(View v) {
        XLTools.createGroup(mContext, rightIcon);
    }

    public void onEvent(AnyEvent anyEvent) {
        if (anyEvent.action.equals("group_company_refresh")) {
            refreshData();
        }else if (anyEvent.action.equals("group_name_update")) {
            String groupName = (String)anyEvent.obj;
            String groupId = (String)anyEvent.extra;
            // Edits the Crowd held by the adapter in place and stops at the first one whose crowd
            // code matches, so no reload is needed; notifyDataSetChanged then redraws the renamed
            // row.
            for (Crowd crowd : mAdapter.getDatas()) {
                if (crowd.getCrowdCode().equals(groupId)) {
                    crowd.setCrowdName(groupName);
                    break;
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
