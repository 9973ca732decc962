/*
 * Shows a help screen that loads common problems from the server, filters them as the user types
 * and opens a detail screen for a tapped problem. `getCommonProblem` fills `parseArray` and the
 * parallel title list `list`, then sets the adapter. The text watcher swaps the adapter between
 * `list` and a filtered copy, and records which one is displayed in `shownList`. The item click
 * listener uses `shownList` to map a tapped row back to its `IssueList`. The footer view opens
 * MoreIssueActivity and is hidden while a filter is active.
 */
package com.jaldaza.jaldaza.ui.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.IssueList;
import com.jaldaza.jaldaza.http.Http;
import com.jaldaza.jaldaza.http.XLRequest;
import com.jaldaza.jaldaza.ui.adapter.UserHelpAdapter;
import com.ralrerio.library.entity.TitleBarTheme;
import com.ralrerio.library.ui.XLActivity;
import com.ralrerio.library.utils.XL;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(value = R.layout.activity_user_help)
public class UserHelpActivity extends XLActivity {
    private Animation animation;
    @ViewInject(R.id.tv_cj)
    TextView tv_cj;
    /**
     * Footer inflated in initData; the text watcher toggles its visibility and initListener gives
     * it the click that opens MoreIssueActivity.
     */
    private View view;
    @ViewInject(R.id.actv_select)
    EditText actv_select;
    @ViewInject(R.id.lv_user_help)
    ListView lv_user_help;
    /**
     * Problem titles in the same order as parseArray, so an index into this list is also an index
     * into parseArray.
     */
    private ArrayList<String> list;
    private UserHelpAdapter adapter;
    private List<IssueList> parseArray;
    //当前列表中显示的问题
    private List<String> shownList;

    @Override
    protected void initView(Bundle savedInstanceState) {
        whiteTheme = true;
        setTitleRes(R.string.userHelp);
        setTitleBarTheme(TitleBarTheme.HideRight);
        animation = AnimationUtils.loadAnimation(this, R.anim.slide_left);
    }

    @Override
    protected void initData() {
        list = new ArrayList<>();
        getCommonProblem();
        // Inflated with a null parent, so the footer's layout params are not resolved against the
        // list.
        view = LayoutInflater.from(this).inflate(R.layout.footer_user_help, null);
        lv_user_help.addFooterView(view);
    }

    /**
     * 获取常见问题
     */
    private void getCommonProblem() {
        XLRequest.commonProblem(new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(response);
                    int i = jsonObject.getIntValue("code");
                    // Code 0 means the "message" field holds a JSON array of IssueList objects;
                    // any other code only shows a toast.
                    if (i == 0) {
                        parseArray = JSON.parseArray(jsonObject.getString("message"), IssueList.class);
                        // Titles are appended in server order, which keeps list and parseArray
                        // aligned index for index.
                        for (int j = 0; j < parseArray.size(); j++) {
                            list.add(parseArray.get(j).getProblem());
                        }
                        adapter = new UserHelpAdapter(UserHelpActivity.this, list);
                        // shownList refers to the same object as list until a filter replaces it.
                        shownList = list;
                        lv_user_help.setAdapter(adapter);
                    } else {
                        Toast.makeText(UserHelpActivity.this, "暂无帮助问题", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String describe) {
            }
        });
    }

    @Override
    protected void initListener() {
        actv_select.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Matching uses case-sensitive String.contains; with list ["如何充值", "充值失败"], typing
                // "失败" leaves only "充值失败", while "充值" keeps both.
                if (!actv_select.getText().toString().equals("")) {
                    tv_cj.setText("相关问题");
                    List<String> newlist = new ArrayList<>();
                    String s1 = actv_select.getText().toString();
                    XL.e("输入的", s1);
                    if (!XL.isEmpty(s1)) {
                        for (String c : list) {
                            if (c.contains(s1)) {
                                newlist.add(c);
                            }
                        }
                        XL.e("输入的大小", newlist.size() + "");
                        // With zero matches the adapter and shownList keep their previous
                        // contents, so the rows shown still match shownList.
                        if (newlist != null && newlist.size() > 0) {
                            adapter.update(newlist);
                            shownList = newlist;
                            adapter.notifyDataSetChanged();
                        }
                        view.setVisibility(View.GONE);
                    }
                } else {
                    tv_cj.setText("常见问题");
                    if (list != null && list.size() > 0) {
                        // An empty box restores the full list and the footer.
                        adapter.update(list);
                        shownList = list;
                    }
                    view.setVisibility(View.VISIBLE);
                }
            }
        });
        //更多问题的点击事件
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserHelpActivity.this, MoreIssueActivity.class);
                startActivity(intent);
            }
        });
        //listview的item的点击事件
        lv_user_help.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // The row position indexes shownList, and indexOf finds that title in the full list to
            // get the parseArray index; e.g. filtered ["充值失败"], position 0, gives list index 1,
            // which is parseArray.get(1). If two titles are equal, indexOf returns the first one.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //筛选后的位置对应回完整问题列表
                IssueList issue = parseArray.get(list.indexOf(shownList.get(position)));
                // The view count is sent before the detail screen opens; its result is only
                // logged.
                SetSeeProblemNum(issue.getId());
                Intent intent = new Intent(UserHelpActivity.this, HelpQuestionDetailActivity.class);
                // The problem id travels under the "code" extra and the title under "title".
                intent.putExtra("code", issue.getId());
                intent.putExtra("title", issue.getProblem());
                startActivity(intent);
            }
        });

    }

    /**
     * 记录查看的次数
     */
    protected void SetSeeProblemNum(String problemCode) {
        // Both outcomes are only logged, so a failed count never reaches the user.
        XLRequest.seeProblemNum(problemCode, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                XL.e("看", response);
            }

            @Override
            public void onFailure(int errorCode, String describe) {
                XL.e("看", describe);
            }
        });
    }

}
