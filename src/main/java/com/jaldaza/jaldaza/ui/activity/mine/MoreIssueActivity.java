/*
 * Lists help topics fetched once from XLRequest.moreProblem and opens MoreIssuelistActivity for
 * the tapped one. The response's "message" field is parsed into IssueList objects kept in
 * parseArray. Their problem texts are copied in the same order into list for MoreIssueAdapter, so
 * one row position indexes both collections. The tapped topic's id and problem text go on as the
 * "id" and "title" extras.
 */
package com.jaldaza.jaldaza.ui.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.IssueList;
import com.jaldaza.jaldaza.http.Http;
import com.jaldaza.jaldaza.http.XLRequest;
import com.jaldaza.jaldaza.ui.adapter.MoreIssueAdapter;
import com.ralrerio.library.entity.TitleBarTheme;
import com.ralrerio.library.ui.XLActivity;
import com.ralrerio.library.utils.XL;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_more_issue)
public class MoreIssueActivity extends XLActivity {

	@ViewInject(R.id.lv_more_issue)
	ListView lv_more_issue;
	private ArrayList<String> list;
	private List<IssueList> parseArray;

	@Override
	protected void initView(Bundle savedInstanceState) {
		whiteTheme = true;
		setTitleBarTheme(TitleBarTheme.HideRight);
		setTitle("更多问题");

	}
	@Override
	protected void initData() {
		// The list is created before the request so the success callback has somewhere to append.
		list = new ArrayList<>();
		getMoreProblem();
	}
//更多问题的接口
private void getMoreProblem() {
	XLRequest.moreProblem(new Http.OnHttpListener() {
		@Override
		public void onSuccess(String response) {
			XL.e("更多",response);
			try {
				JSONObject jsonObject = JSON.parseObject(response);
				int code = jsonObject.getIntValue("code");
				// This endpoint treats code 0 as success, whereas MineXLCode checks for 1.
				if (code == 0) {
					parseArray = JSON.parseArray(jsonObject.getString("message"), IssueList.class);
					// Order is kept, so list.get(i) is always the problem of parseArray.get(i); a
					// tap on row 2 maps to parseArray index 2.
					for (int i = 0; i < parseArray.size(); i++) {
						list.add(parseArray.get(i).getProblem());
					}
					MoreIssueAdapter moreIssueAdapter = new MoreIssueAdapter(MoreIssueActivity.this, list);
					lv_more_issue.setAdapter(moreIssueAdapter);
				} else {
					Toast.makeText(MoreIssueActivity.this,"暂无数据",Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Failures are silent and the list stays empty.
		@Override
		public void onFailure(int status, String response) {

		}
	});
}
	@Override
	protected void initListener() {
		super.initListener();
		lv_more_issue.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MoreIssueActivity.this, MoreIssuelistActivity.class);
				// The position is used directly as a parseArray index because the rows were built
				// from it in the same order.
				intent.putExtra("id",parseArray.get(position).getId());
				intent.putExtra("title",parseArray.get(position).getProblem());
				startActivity(intent);
			}
		});
	}
}
