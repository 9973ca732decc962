/*
 * Shows the details of one express order and the message thread attached to it. The order comes
 * from the launching intent as a HavePrintData. setView fetches the route and parcel data and
 * fills the summary text views and the route list. getdata fetches the thread: the first message
 * goes into a list header, and up to three replies go into the list, with a footer link that
 * expands to all of them. Tapping reply on a list item stores that Dialogue in bean and opens the
 * comment box. sendClick posts the reply and reloads the thread, and the "HF_OK" EventBus string
 * also reloads it. While the comment box is open, touching either list closes the box and consumes
 * the touch.
 */
package com.jaldaza.jaldaza.ui.activity.express;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.Dialogue;
import com.jaldaza.jaldaza.entity.HavePrintData;
import com.jaldaza.jaldaza.entity.KuaiDiYuanInfo;
import com.jaldaza.jaldaza.entity.User;
import com.jaldaza.jaldaza.http.Http;
import com.jaldaza.jaldaza.http.XLRequest;
import com.jaldaza.jaldaza.ui.activity.express.adapter.LvHaveprintAdapter;
import com.jaldaza.jaldaza.ui.adapter.ExpressRouteAdapter;
import com.ralrerio.library.dialog.XLDialog;
import com.ralrerio.library.dialog.view.XLLoadingDialog;
import com.ralrerio.library.entity.TitleBarTheme;
import com.ralrerio.library.ui.XLActivity;
import com.ralrerio.library.ui.XLImagePagerActivity;
import com.ralrerio.library.utils.ImageLoad;
import com.ralrerio.library.utils.XL;
import com.ralrerio.library.utils.glide.GlideUtils;
import com.ralrerio.library.widget.ScrollListView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The layout comes from the xUtils ContentView annotation, and each ViewInject field is bound when
 * x.view().inject runs in initView.
 */
@ContentView(R.layout.activity_haveprint_details)
public class HaveprintDetailsActivity extends XLActivity {

    @ViewInject(R.id.lv_express_route)
    ScrollListView lv_express_route;
    @ViewInject(R.id.lv_haveprint)
    ScrollListView lv_haveprint;
    @ViewInject(R.id.tv_have_name)
    TextView tv_have_name;
    @ViewInject(R.id.tv_order_date)
    TextView tv_order_date;
    @ViewInject(R.id.tv_transport_odd_num)
    TextView tv_transport_odd_num;
    @ViewInject(R.id.tv_send_address)
    TextView tv_send_address;
    @ViewInject(R.id.tv_take_address)
    TextView tv_take_address;
    @ViewInject(R.id.tv_weight)
    TextView tv_weight;
    @ViewInject(R.id.text_type)
    TextView text_type;
    @ViewInject(R.id.text_wujian)
    TextView text_wujian;
    @ViewInject(R.id.tv_new_luyou)
    TextView tv_new_luyou;
    @ViewInject(R.id.tv_wtfk)//问题反馈
    TextView tv_wtfk;

    private ExpressRouteAdapter kuaiAdapter;
    /**
     * Shared with kuaiAdapter when the adapter is built, so route entries added in setView through
     * kuaiAdapter.add are what the route list displays.
     */
    private List<KuaiDiYuanInfo.MessageBean.ExpressRouteBean> routes;//物流信息

    //附加的评论处理
    @ViewInject(R.id.commentLayout)
    FrameLayout commentLayout;
    @ViewInject(R.id.editText)
    EditText mEditText;
    @ViewInject(R.id.send)
    Button send;
    /**
     * Created in setView and dismissed in both the success and failure callbacks of the route
     * request.
     */
    private XLLoadingDialog loadingDialog;

    LvHaveprintAdapter adapter;
    /**
     * Replaced by each getdata success with the parsed thread, then loses its first element to the
     * header, so afterwards it holds only the replies that the look-more click hands to the
     * adapter.
     */
    private List<Dialogue> dialogue;

    /**
     * Inflated once in initData and added to lv_haveprint as a header, then refilled on every
     * reload instead of being inflated again.
     */
    private View head_item_haveprint;
    /**
     * Hidden or shown by getdata depending on whether there are at least three replies, and hidden
     * again once look-more expands the list.
     */
    private View footer_item_haveprint;
    /**
     * Read from the intent extra "HavePrintData" here, and read again from the intent after a
     * successful send and on "HF_OK" before the thread reloads.
     */
    private HavePrintData orderCode;

    @Override
    protected void initView(Bundle savedInstanceState) {
        whiteTheme = true;
        setTitleBarTheme(TitleBarTheme.HideRight);
        setTitle("快递详情");
        // Pairs with the unregister in onDestroy, and lets onEvent receive String posts.
        EventBus.getDefault().register(this);
        // Binds the ViewInject fields and the Event handler sendClick, which initData and
        // initListener rely on.
        x.view().inject(this);
    }

    @Override
    protected void initData() {
        // The intent must carry this extra, because its express number is used at once and on
        // every reload.
        orderCode = (HavePrintData) getIntent().getSerializableExtra("HavePrintData");
        // The express number keys both the route request here and the message request in getdata.
        setView(orderCode.getXlexpressNO());

        routes=new ArrayList<>();
        kuaiAdapter = new ExpressRouteAdapter(mContext, routes, R.layout.item_express_route);
        lv_express_route.setAdapter(kuaiAdapter);

        dialogue = new ArrayList<>();
        getdata(orderCode.getXlexpressNO());
        // Underlines the feedback link so it reads as clickable text.
        tv_wtfk.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 设置下划线
        tv_wtfk.getPaint().setAntiAlias(true);//抗锯齿;
        head_item_haveprint = XL.inflate(mContext, R.layout.head_item_haveprint);
        // The header shows the first message of the thread, with its date and pictures.
        lv_haveprint.addHeaderView(head_item_haveprint);
        footer_item_haveprint = XL.inflate(mContext, R.layout.footer_item_haveprint);
        // The footer holds the tv_lookMore link that expands the reply list.
        lv_haveprint.addFooterView(footer_item_haveprint);

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps send enabled only while XL.isEmpty reports text, and sendClick checks the
                // text again before posting.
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

        // Returning true while the comment box is open swallows the touch so the list does not
        // react to it. Otherwise the method returns false and the list handles the touch normally.
        lv_express_route.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean touchReturn = false;
                if (commentLayout.getVisibility() == View.VISIBLE) {
                    // 控制评论详情层
                    commentBoxControl(false);
                    touchReturn = true;//拦截事件
                }
                return touchReturn;
            }
        });

        // Same rule as the route list, so a touch on either list dismisses the comment box.
        lv_haveprint.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean touchReturn = false;
                if (commentLayout.getVisibility() == View.VISIBLE) {
                    // 控制评论详情层
                    commentBoxControl(false);
                    touchReturn = true;//拦截事件
                }
                return touchReturn;
            }
        });
    }

    @Override
    protected void initListener() {
        // The feedback screen gets the express number under the extra key "orderCode".
        tv_wtfk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,FeedbackProblemActivity.class);
                intent.putExtra("orderCode", orderCode.getXlexpressNO());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        // Nothing is reloaded on resume. Only the calls in initData, sendClick and onEvent refetch
        // data.
        super.onResume();
    }

    private void setView(final String xlexpressNO) {
        // Stays on screen until the route request answers through either callback.
        loadingDialog = XLDialog.showLoading(mContext, "正在加载...");
        XLRequest.getKuaidiSearce(xlexpressNO, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                loadingDialog.dismiss();
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    // This endpoint signals success with code 1, unlike selectKDOpinion, which
                    // uses 0. Any other code leaves the summary views unfilled.
                    if (jsonObject.getIntValue("code") == 1) {
                        KuaiDiYuanInfo.MessageBean meBean = JSON.parseObject(jsonObject.getString("message"), KuaiDiYuanInfo.MessageBean.class);
                        if (meBean != null) {
                            List<KuaiDiYuanInfo.MessageBean.ExpressRouteBean> kuaiDiYuanInfo = meBean.getExpressRoute();
                            // Appends the route entries to kuaiAdapter, which shares the routes
                            // list.
                            kuaiAdapter.add(kuaiDiYuanInfo);

                            // XL.isEmpty guards the display name, and "未知" is shown when it is
                            // empty.
                            if (!XL.isEmpty(meBean.getExpressiname())) {
                                text_wujian.setText(meBean.getExpressiname());
                            } else {
                                text_wujian.setText("未知");
                            }
                            tv_have_name.setText("收件人：" + meBean.getTakeName());
                            tv_order_date.setText("发件时间：" + XL.timet(meBean.getCreateDate() + ""));
                            tv_transport_odd_num.setText(meBean.getXlexpressNO());
                            tv_send_address.setText(meBean.getSendAddress());
                            tv_take_address.setText(meBean.getTakeAddress());
                            // The weight is divided by 1000 and shown in kilograms. For example,
                            // 2500 becomes 2.5 and is shown as "2.5kg".
                            double weight = Double.valueOf(meBean.getExpressWeight()) / 1000;
                            tv_weight.setText(weight + "kg");
                            if (!XL.isEmpty(meBean.getExpressTypeServicecode())) {
                                text_type.setText(meBean.getExpressTypeServicecode());
                            } else {
                                text_type.setText("未知");
                            }
                            // The latest route line comes from the intent's HavePrintData, not
                            // from this response, and is drawn in red.
                            tv_new_luyou.setTextColor(Color.parseColor("#f20006"));
                            tv_new_luyou.setText(orderCode.getRouteDes());
                        }
                    }
                } catch (Exception e) {
                    // A parse or display error is only printed, so the fields filled before it
                    // keep their values.
                    e.printStackTrace();
                }
                // Runs whether or not parsing threw, so the loading dialog is gone on every
                // success path.
                loadingDialog.dismiss();
            }

            @Override
            public void onFailure(int errorCode, String describe) {
                XL.toastInfo("服务出错");
                loadingDialog.dismiss();
            }
        });
    }

    //拿到数据-留言列表
    public void getdata(String orderCode) {
        // Code 0 shows the thread and hides the feedback link. Any other code does the reverse.
        XLRequest.selectKDOpinion(orderCode, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                XL.e("快递详情", response);
                JSONObject jsonObject = JSON.parseObject(response);
                int code = jsonObject.getIntValue("code");

                if (code == 0) {
                    tv_wtfk.setVisibility(View.GONE);
                    lv_haveprint.setVisibility(View.VISIBLE);
                    // The parsed thread replaces whatever list the previous load left in the
                    // dialogue field.
                    dialogue = JSON.parseArray(jsonObject.getString("message"), Dialogue.class);
                    if (!XL.isEmpty(dialogue)) {
                        TextView tv_head_name = (TextView) head_item_haveprint.findViewById(R.id.tv_head_content);
                        TextView tv_head_cread_data = (TextView) head_item_haveprint.findViewById(R.id.tv_head_cread_data);
                        ImageView iv_head_name_type = (ImageView) head_item_haveprint.findViewById(R.id.iv_head_name_type);
                        GridLayout gl_head_iv = (GridLayout) head_item_haveprint.findViewById(R.id.gl_head_iv);
                        gl_head_iv.removeAllViews();//在add之前必须要进行清除布局，否则会累积出现
                        // Element 0 is the opening message and appears only in the header, never
                        // in the list.
                        tv_head_name.setText(dialogue.get(0).getContent());
                        tv_head_cread_data.setText(dialogue.get(0).getCreateDate());
                        GlideUtils.load(mContext, R.mipmap.icon_express_w, iv_head_name_type);
                        ArrayList<String> pic = (ArrayList<String>) dialogue.get(0).getPoinionPic();
                        if (!XL.isEmpty(pic)) {
                            gl_head_iv.setVisibility(View.VISIBLE);
                            // Each picture gets its own item_imageview. Tapping one opens the
                            // image pager with just that URL at index 0.
                            for (int i = 0; i < pic.size(); i++) {
                                View inflate = XL.inflate(mContext, R.layout.item_imageview);
                                ImageView item_iv = (ImageView) inflate.findViewById(R.id.item_iv);
                                final String pics= pic.get(i);
                                ImageLoad.displayImage(pic.get(i), item_iv, R.mipmap.xl_default_error);
                                item_iv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        List<String> url=new ArrayList<String>();
                                        url.add(pics);
                                        XLImagePagerActivity.startImagePagerActivity(mContext,url,0,null);
                                    }
                                });
                                gl_head_iv.addView(inflate);
                            }
                        } else {
                            gl_head_iv.setVisibility(View.GONE);
                        }
                        // Drops the header message so that dialogue now holds only replies.
                        dialogue.remove(0);
                        // With 5 replies, indices 0 to 2 are shown and the footer appears, and
                        // look-more later shows all 5. With 2 replies, both are shown and the
                        // footer stays hidden.
                        if (dialogue.size() >= 3) {
                            footer_item_haveprint.setVisibility(View.VISIBLE);
                            ArrayList<Dialogue> dialogues = new ArrayList<>();
                            for (int i = 0; i <= 2; i++) {
                                dialogues.add(dialogue.get(i));
                            }
                            // A new adapter is built on every load, so the reply listener below is
                            // attached to whichever adapter was just set.
                            adapter = new LvHaveprintAdapter(mContext, dialogues, R.layout.item_have_print_details);
                            lv_haveprint.setAdapter(adapter);
                        } else {
                            footer_item_haveprint.setVisibility(View.GONE);
                            adapter = new LvHaveprintAdapter(mContext, dialogue, R.layout.item_have_print_details);
                            lv_haveprint.setAdapter(adapter);
                        }

                        // Records the reply target in bean and opens the comment box with a reply
                        // hint. sendClick reads bean.
                        adapter.setReturnMsgListener(new LvHaveprintAdapter.ReturnMsgListener() {
                            @Override
                            public void setOnReturnListener(Dialogue beans) {
                                bean = beans;
                                mEditText.setHint("输入您的回复...");
                                commentBoxControl(true);
                            }
                        });
                        // The click listener is attached only when replies remain. It swaps the
                        // full reply list into the adapter and hides the footer.
                        TextView tv_lookMore = (TextView) footer_item_haveprint.findViewById(R.id.tv_lookMore);
                        if (!XL.isEmpty(dialogue)) {
                            tv_lookMore.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    adapter.update(dialogue);
                                    adapter.notifyDataSetChanged();
                                    footer_item_haveprint.setVisibility(View.GONE);
                                }
                            });
                        }
                    }
                } else {
                    tv_wtfk.setVisibility(View.VISIBLE);
                    lv_haveprint.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int errorCode, String describe) {

            }
        });
    }

    //评论提交
    private Dialogue bean;

    /**
     * Bound to the send button through the Event annotation when x.view().inject runs.
     */
    @Event(R.id.send)
    private void sendClick(View view) {
        if (XL.isEmpty(mEditText.getText().toString())) {
            XL.toastInfo("回复内容不能为空...");
        } else {
            // The arguments are the order code and id of the reply target, the typed text, and the
            // code of the logged-in user. The third argument is passed as null.
            XLRequest.addUserOpinion(bean.getOrderCode(), mEditText.getText().toString(), null, bean.getId(), User.getUser().getLoginUserCode(), new Http.OnHttpListener() {
                @Override
                public void onSuccess(String response) {
                    XL.e("response-------->>>>", response);
                    try {
                        JSONObject jsonObject = JSON.parseObject(response);
                        int code = jsonObject.getIntValue("code");
                        // Only code 0 triggers the reload and the success toast. Other codes are
                        // silently ignored.
                        if (code == 0) {
                            orderCode = (HavePrintData) getIntent().getSerializableExtra("HavePrintData");
                            getdata(orderCode.getXlexpressNO());
                            XL.toastOk("发布成功");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int errorCode, String describe) {
                    XL.toastInfo("发布失败，请重新发布");
                }
            });
            // 控制评论框
            commentBoxControl(false);
        }
    }


    /**
     * Receives String posts from EventBus. "HF_OK" reloads the thread, and any other string is
     * ignored.
     */
    public void onEvent(String action) {
        if (action.equals("HF_OK")) {
            orderCode = (HavePrintData) getIntent().getSerializableExtra("HavePrintData");
            getdata(orderCode.getXlexpressNO());
        }
    }

    //软键盘的显示处理
    private void commentBoxControl(boolean visibility) {
        // Opening the box clears the text, focuses the field and shows the keyboard.
        commentLayout.setVisibility(visibility ? View.VISIBLE : View.GONE);
        if (visibility) {
            mEditText.setText("");
            mEditText.requestFocus();
            XL.showSoftInput(mContext, mEditText);
        } else {
            // Closing the box clears the text, hint and tag and hides the keyboard, so the next
            // opening starts empty.
            mEditText.setText("");
            mEditText.setHint("");
            commentLayout.setTag(null);
            XL.hideSoftInput(mContext, mEditText);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so EventBus stops delivering to this destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
