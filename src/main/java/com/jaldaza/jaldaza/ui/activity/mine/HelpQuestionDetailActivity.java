/*
 * Shows the answer to one help question, fetched with the "code" extra, together with up to two
 * pictures. It also offers solved and unsolved choices and a link to the feedback screen. initData
 * styles the feedback link and calls getdata, which shows a loading dialog, requests the details
 * and fills the views in the callback; initListener routes the three clickable texts to onClick.
 * The title comes from the "title" extra, not from the response.
 */
package com.jaldaza.jaldaza.ui.activity.mine;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.ProblemDeatil;
import com.jaldaza.jaldaza.http.Http;
import com.jaldaza.jaldaza.http.XLRequest;
import com.jaldaza.jaldaza.ui.activity.settings.FeedBackActivity;
import com.ralrerio.library.dialog.XLDialog;
import com.ralrerio.library.dialog.view.XLLoadingDialog;
import com.ralrerio.library.entity.TitleBarTheme;
import com.ralrerio.library.ui.XLActivity;
import com.ralrerio.library.utils.XL;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_help_question_detail)
public class HelpQuestionDetailActivity extends XLActivity implements View.OnClickListener {
    @ViewInject(R.id.QuestionDetail_solved)
    private TextView tvSolved;
    @ViewInject(R.id.QuestionDetail_unsolved)
    private TextView tvunSoloved;
    @ViewInject(R.id.QuestionDetail_oppion)
    private TextView tvOpinion;
    @ViewInject(R.id.QuestionDetail_content)
    private TextView QuestionDetail_content;
    @ViewInject(R.id.QuestionDetail_title)
    private TextView QuestionDetail_title;
    @ViewInject(R.id.QuestionDetail_unsolved)
    private TextView QuestionDetail_unsolved;
    @ViewInject(R.id.QuestionDetail_solved)
    private TextView QuestionDetail_solved;
    @ViewInject(R.id.QuestionDetail_iv1)
    private ImageView QuestionDetail_iv1;
    @ViewInject(R.id.QuestionDetail_iv2)
    private ImageView QuestionDetail_iv2;
    @ViewInject(R.id.ll)
    private LinearLayout ll;
    @ViewInject(R.id.ll2)
    private LinearLayout ll2;

    /**
     * Loading dialog created in getdata and dismissed in both the success and the failure
     * callback.
     */
    private XLLoadingDialog dialog;
    /**
     * Picture URLs split from the comma-separated wayPic value; only the first two entries are
     * ever displayed.
     */
    private String[] s;

    @Override
    protected void initView(Bundle savedInstanceState) {
        whiteTheme = true;
        setTitleBarTheme(TitleBarTheme.HideRight);
        setTitle("问题详情");
    }

    @Override
    protected void initData() {
        tvOpinion.setText("意见与反馈？");
        tvOpinion.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tvOpinion.getPaint().setAntiAlias(true);//抗锯齿
        getdata();
    }

    @Override
    protected void initListener() {
        super.initListener();
        tvOpinion.setOnClickListener(this);
        QuestionDetail_solved.setOnClickListener(this);
        QuestionDetail_unsolved.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // tvSolved and tvunSoloved are bound to the same view ids as QuestionDetail_solved and
        // QuestionDetail_unsolved, so the solved branch disables the two clicked controls
        // themselves. Unsolved passes the same question code on to UnsolvedReasonActivity. Solved
        // only greys out and disables both choices locally with a toast, without any request. The
        // feedback text opens FeedBackActivity.
        switch (v.getId()) {
            case R.id.QuestionDetail_unsolved:
                Intent intent = new Intent(this, UnsolvedReasonActivity.class);
                intent.putExtra("code", getIntent().getStringExtra("code"));
                startActivity(intent);
                break;
            case R.id.QuestionDetail_solved:
                XL.toastInfo("操作成功");
                tvSolved.setTextColor(Color.parseColor("#c7c7c7"));
                tvSolved.setEnabled(false);
                tvunSoloved.setEnabled(false);
                break;
            case R.id.QuestionDetail_oppion:
                toActivity(FeedBackActivity.class);
                break;
        }
    }

    public void getdata() {
        dialog = XLDialog.showLoading(mContext, "加载中");
        XLRequest.getProblemDetails(getIntent().getStringExtra("code"), new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                dialog.dismiss();
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    // Code 0 means success here. "message" holds a JSON array and only its first
                    // element is used, so an empty array throws and lands in the catch, which
                    // hides the content.
                    if (jsonObject.getIntValue("code") == 0) {
                        ProblemDeatil detail = JSON.parseArray(jsonObject.getString("message"), ProblemDeatil.class).get(0);
                        QuestionDetail_title.setText(getIntent().getStringExtra("title"));
                        QuestionDetail_content.setText(detail.getWay());
                        // Example: "a.png,b.png" splits into two entries and fills both image
                        // views. "a.png" alone fills the first and makes the second INVISIBLE, so
                        // the row keeps its layout. Three or more entries still show only the
                        // first two. A null or empty value hides both images and the whole ll2
                        // row.
                        if (detail.getWayPic() != null && !TextUtils.isEmpty(detail.getWayPic().toString())) {
                            s = detail.getWayPic().toString().split(",");
                            if (s.length == 1) {
                                Glide.with(HelpQuestionDetailActivity.this)
                                        .load(s[0])
                                        .error(R.mipmap.icon_default_head)
                                        .into(QuestionDetail_iv1);
                                QuestionDetail_iv2.setVisibility(View.INVISIBLE);
                            } else {
                                Glide.with(HelpQuestionDetailActivity.this)
                                        .load(s[0])
                                        .error(R.mipmap.icon_default_head)
                                        .into(QuestionDetail_iv1);
                                Glide.with(HelpQuestionDetailActivity.this)
                                        .load(s[1])
                                        .error(R.mipmap.icon_default_head)
                                        .into(QuestionDetail_iv2);

                            }
                        } else {
                            QuestionDetail_iv1.setVisibility(View.GONE);
                            QuestionDetail_iv2.setVisibility(View.GONE);
                            ll2.setVisibility(View.GONE);

                        }
                    } else {
                        // A non-zero code, like any exception in parsing, hides the main content
                        // area but keeps its space (INVISIBLE, not GONE).
                        ll.setVisibility(View.INVISIBLE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    ll.setVisibility(View.INVISIBLE);
                }
                dialog.dismiss();
            }

            @Override
            public void onFailure(int status, String response) {
                XL.toastInfo("服务端出错");
                dialog.dismiss();
            }
        });
    }

}
