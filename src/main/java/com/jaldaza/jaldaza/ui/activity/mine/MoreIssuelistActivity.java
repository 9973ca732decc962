/*
 * Shows the problems under one help topic, whose id arrives as the "id" extra, and filters them as
 * the user types in a search box. The fetched IssueList objects (parseArray) and their problem
 * texts (list) are kept in the same order. shownIssues follows whichever rows the adapter
 * currently shows, so a tap maps back to the right item after filtering. Tapping a row first
 * reports a view through XLRequest.seeProblemNum and then opens HelpQuestionDetailActivity. The
 * delete icon clears the search text, which restores the full list through the text watcher.
 */
package com.jaldaza.jaldaza.ui.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.IssueList;
import com.jaldaza.jaldaza.http.Http;
import com.jaldaza.jaldaza.http.XLRequest;
import com.jaldaza.jaldaza.ui.adapter.MoreIssuelistAdapter;
import com.ralrerio.library.entity.TitleBarTheme;
import com.ralrerio.library.ui.XLActivity;
import com.ralrerio.library.utils.XL;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_more_issuelist)
public class MoreIssuelistActivity extends XLActivity implements View.OnClickListener{


	@ViewInject(R.id.lv_more_issue)
	ListView lv_more_issue;
	@ViewInject(R.id.iv_more_delete)
	ImageView iv_more_delete;
	@ViewInject(R.id.et_more_select)
	EditText et_more_select;
	@ViewInject(R.id.ll_xg)
	LinearLayout ll_xg;
	private ArrayList<String> list;
	private List<IssueList> parseArray;
	// Issues currently shown in the list, matching the adapter's rows
	private List<IssueList> shownIssues;
	/**
	 * Created only once the detail request succeeds; filtering then calls update on it.
	 */
	private MoreIssuelistAdapter adapter;

	@Override
	protected void initView(Bundle savedInstanceState) {
		whiteTheme = true;
		setTitleBarTheme(TitleBarTheme.HideRight);
		setTitle("问题列表");
	}
	@Override
	protected void initData() {
		list = new ArrayList<>();
		String id = getIntent().getStringExtra("id");
		getMoreProblemDetailed(id);
	}
	@Override
	protected void initListener() {
		super.initListener();
		iv_more_delete.setOnClickListener(this);
		lv_more_issue.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//设置查看问题的次数
				SetSeeProblemNum(shownIssues.get(position).getId());
				// The view-count request has empty callbacks, so the detail screen opens whatever
				// that request returns.
				Intent intent = new Intent(mContext, HelpQuestionDetailActivity.class);
				intent.putExtra("title",shownIssues.get(position).getProblem());
				// The issue id is passed under the "code" key, beside its problem text as "title".
				intent.putExtra("code",shownIssues.get(position).getId());
				startActivity(intent);
			}
		});
		et_more_select.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any non-empty text, spaces included, shows the delete icon and ll_xg.
				if(!et_more_select.getText().toString().equals("")){
					iv_more_delete.setVisibility(View.VISIBLE);
					ll_xg.setVisibility(View.VISIBLE);
					List<String> newlist = new ArrayList<>();
					List<IssueList> newIssues = new ArrayList<>();
					String keywords = et_more_select.getText().toString();
					if (!XL.isEmpty(keywords)) {
						for (int i = 0; i < list.size(); i++) {
							String c = list.get(i);
							// This is a case-sensitive substring match. With list ["reset
							// password", "change phone", "password rules"] and keyword "password",
							// indices 0 and 2 match, so row 1 of the filtered view opens
							// parseArray item 2.
							if (c.contains(keywords)) {
								newlist.add(c);
								// Adding the IssueList in the same step keeps newIssues aligned
								// row for row with newlist.
								newIssues.add(parseArray.get(i));
							}
						}
						// With no match, neither the adapter nor shownIssues changes, so the
						// previous rows stay on screen.
						if (newlist != null && newlist.size() > 0) {
							shownIssues = newIssues;
							adapter.update(newlist);
						}

					}
				}else{
					iv_more_delete.setVisibility(View.GONE);
					ll_xg.setVisibility(View.GONE);
					// The full list is restored only if the request loaded something.
					if (list != null && list.size() > 0) {
						shownIssues = parseArray;
						adapter.update(list);
					}
				}
			}
		});
	}
	private void getMoreProblemDetailed(String id) {

		XLRequest.moreProblemDetailed(id, new Http.OnHttpListener() {
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject jsonObject = JSON.parseObject(response);
					int code = jsonObject.getIntValue("code");
					if (code == 0) {
						parseArray = JSON.parseArray(jsonObject.getString("message"), IssueList.class);
						// shownIssues starts as the full list so that taps work before any
						// filtering.
						shownIssues = parseArray;
						for (int i = 0; i < parseArray.size(); i++) {
							list.add(parseArray.get(i).getProblem());
						}
						adapter = new MoreIssuelistAdapter(MoreIssuelistActivity.this, list);
						lv_more_issue.setAdapter(adapter);
					}else{
						XL.toastInfo("暂无问题列表");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int status, String response) {

			}
		});
	}
	//设置诊询问题的浏览次数的接口
	protected void SetSeeProblemNum(String id) {

		XLRequest.seeProblemNum(id, new Http.OnHttpListener() {
			@Override
			public void onSuccess(String response) {

			}
			@Override
			public void onFailure(int status, String response) {

			}

		});
	}
	//按钮点击事件
	@Override
	public void onClick(View v) {
		// Only the delete icon is registered with this listener.
		switch (v.getId()) {
			case R.id.iv_more_delete:
				et_more_select.setText("");
				break;
		}
	}
}
