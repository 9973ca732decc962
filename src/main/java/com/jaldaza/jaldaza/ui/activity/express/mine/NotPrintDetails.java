/*
 * Shows one express order passed in through the "notprint" intent extra, together with its
 * follow-up thread, and lets the user reply to an entry. getdata loads the thread: the first entry
 * fills a list header with text, date and pictures. The remaining entries go to a list that first
 * shows at most three of them, with a footer to expand it. When the adapter's reply callback
 * fires, the entry is stored in bean and the comment box opens; sendClick posts the reply against
 * that entry and reloads the thread. A "HF_OK" string from the event bus also reloads it.
 */
package com.jaldaza.jaldaza.ui.activity.express.mine;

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
import com.jaldaza.jaldaza.entity.NotPrintData;
import com.jaldaza.jaldaza.entity.User;
import com.jaldaza.jaldaza.http.Http;
import com.jaldaza.jaldaza.http.XLRequest;
import com.jaldaza.jaldaza.ui.activity.express.FeedbackProblemActivity;
import com.jaldaza.jaldaza.ui.activity.express.adapter.LvHaveprintAdapter;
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

@ContentView(R.layout.activity_notprint_details)
public class NotPrintDetails extends XLActivity {
    @ViewInject(R.id.tv_transport_odd_num)
    TextView tv_transport_odd_num;
    @ViewInject(R.id.tv_creat_date)
    TextView tv_creat_date;
    @ViewInject(R.id.tv_order_type)
    TextView tv_order_type;
    @ViewInject(R.id.tv_send_pepole)
    TextView tv_send_pepole;
    @ViewInject(R.id.tv_take_address)
    TextView tv_take_address;
    @ViewInject(R.id.tv_wtfk)
    TextView tv_wtfk;
    @ViewInject(R.id.lv_haveprint)
    ScrollListView lv_haveprint;
    /**
     * Follow-up entries from the last successful load, with the header entry removed. The
     * look-more click hands this full list to the adapter.
     */
    private List<Dialogue> dialogue;
    LvHaveprintAdapter adapter;
    /**
     * The order read from the intent extra. Its getXilaiNO value keys both the thread request and
     * the feedback screen.
     */
    private NotPrintData orderCode;
    private View head_item_haveprint;
    private View footer_item_haveprint;
    @ViewInject(R.id.editText)
    EditText mEditText;//回复的
    @ViewInject(R.id.send)
    Button send;
    @ViewInject(R.id.commentLayout)
    FrameLayout commentLayout;
    /**
     * The entry being replied to, set by the adapter's reply callback. sendClick takes the reply's
     * order code and parent id from it.
     */
    private Dialogue bean;

    @Override
    protected void initView(Bundle savedInstanceState) {
        whiteTheme = true;
        setTitleBarTheme(TitleBarTheme.HideRight);
        setTitleRes(R.string.expressDetails);
        // Registered here and unregistered in onDestroy, so onEvent only receives events while the
        // activity exists.
        EventBus.getDefault().register(this);
        x.view().inject(this);
    }

    @Override
    protected void initData() {
        //接收数据
        orderCode = (NotPrintData) getIntent().getSerializableExtra("notprint");
        setView(orderCode);
        dialogue = new ArrayList<>();
        getdata(orderCode.getXilaiNO());
        tv_wtfk.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tv_wtfk.getPaint().setAntiAlias(true);//抗锯齿

        //添加头部布局,底部布局
        head_item_haveprint = XL.inflate(mContext, R.layout.head_item_haveprint);
        // The header shows the first thread entry and the footer holds the look-more link. Both
        // are added once here and refilled by each getdata response.
        lv_haveprint.addHeaderView(head_item_haveprint);
        footer_item_haveprint = XL.inflate(mContext, R.layout.footer_item_haveprint);
        lv_haveprint.addFooterView(footer_item_haveprint);
        //监听输入的内容
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the send button disabled while the box is empty, including after
                // commentBoxControl clears the text.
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
        lv_haveprint.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the reply box is open, a touch on the list closes it and is consumed, so
                // that touch does not also scroll or click the list.
                if (commentLayout.getVisibility() == View.VISIBLE) {
                    commentBoxControl(false);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void initListener() {
        tv_wtfk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, FeedbackProblemActivity.class);
                // The feedback screen receives the order number under the extra key orderCode.
                intent.putExtra("orderCode", orderCode.getXilaiNO());
                startActivity(intent);
            }
        });
    }

    private void setView(NotPrintData data) {
        tv_transport_odd_num.setText(data.getXilaiNO());
        tv_creat_date.setText(data.getCreateDate());
        tv_send_pepole.setText(data.getSendName() + "  " + data.getSendPhone());
        tv_take_address.setText(data.getSendAddress());
        // Status "0" gets one label in red. Any other status, including null, gets the other label
        // in grey.
        if ("0".equals(data.getStatus())) {
            tv_order_type.setText("待接单");
            tv_order_type.setTextColor(Color.parseColor("#f20006"));
        } else {
            tv_order_type.setText("已接单");
            tv_order_type.setTextColor(Color.parseColor("#666666"));
        }
    }

    /**
     * 跟进信息
     */
    public void getdata(String orderCode) {
        XLRequest.selectKDOpinion(orderCode, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                XL.e("快递详情", response);
                JSONObject jsonObject = JSON.parseObject(response);
                int code = jsonObject.getIntValue("code");
                // Code 0 shows the thread list and hides the feedback link, and any other code
                // does the reverse. A network failure changes nothing.
                if (code == 0) {
                    tv_wtfk.setVisibility(View.GONE);
                    lv_haveprint.setVisibility(View.VISIBLE);
                    //得到集合
                    dialogue = JSON.parseArray(jsonObject.getString("message"), Dialogue.class);
                    if (!XL.isEmpty(dialogue)) {
                        //得到控件数组
                        TextView tv_head_name = (TextView) head_item_haveprint.findViewById(R.id.tv_head_content);
                        TextView tv_head_cread_data = (TextView) head_item_haveprint.findViewById(R.id.tv_head_cread_data);
                        ImageView iv_head_name_type = (ImageView) head_item_haveprint.findViewById(R.id.iv_head_name_type);
                        GridLayout gl_head_iv = (GridLayout) head_item_haveprint.findViewById(R.id.gl_head_iv);
                        gl_head_iv.removeAllViews();//在add之前必须要进行清除布局，否则会累积出现
                        // The first entry is shown only in the header and is removed from dialogue
                        // further down, so the list holds the rest.
                        tv_head_name.setText(dialogue.get(0).getContent());
                        tv_head_cread_data.setText(dialogue.get(0).getCreateDate());
                        GlideUtils.load(mContext, R.mipmap.icon_express_w, iv_head_name_type);
                        //得到图片集合了
                        final ArrayList<String> pic = (ArrayList<String>) dialogue.get(0).getPoinionPic();
                        if (!XL.isEmpty(pic)) {
                            gl_head_iv.setVisibility(View.VISIBLE);
                            for (int i = 0; i < pic.size(); i++) {
                                View inflate = XL.inflate(mContext, R.layout.item_imageview);
                                final ImageView item_iv = (ImageView) inflate.findViewById(R.id.item_iv);
                                final String pics = pic.get(i);
                                ImageLoad.displayImage(pics, item_iv, R.mipmap.xl_default_error);
                                item_iv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Each thumbnail opens the image pager with a one-item
                                        // list containing only its own URL, starting at index 0.
                                        List<String> url = new ArrayList<String>();
                                        url.add(pics);
                                        XLImagePagerActivity.startImagePagerActivity(mContext, url, 0, null);
                                    }
                                });
                                gl_head_iv.addView(inflate);
                            }
                        } else {
                            gl_head_iv.setVisibility(View.GONE);
                        }
                        // The header entry is removed before counting. For example, 6 entries
                        // leave 5, of which the list first shows indices 0 to 2 with the footer
                        // visible. By contrast, 3 entries leave 2, which are shown in full with
                        // the footer hidden.
                        dialogue.remove(0);
                        if (dialogue.size() >= 3) {
                            footer_item_haveprint.setVisibility(View.VISIBLE);
                            //添加数据给listview
                            List<Dialogue> dialogues = new ArrayList<Dialogue>();
                            for (int i = 0; i <= 2; i++) {
                                dialogues.add(dialogue.get(i));
                            }
                            // The adapter is built on a separate three-item list, so the later
                            // update with the full dialogue list can add the rest.
                            adapter = new LvHaveprintAdapter(mContext, dialogues, R.layout.item_have_print_details);
                            lv_haveprint.setAdapter(adapter);
                        } else {
                            footer_item_haveprint.setVisibility(View.GONE);
                            adapter = new LvHaveprintAdapter(mContext, dialogue, R.layout.item_have_print_details);
                            lv_haveprint.setAdapter(adapter);
                        }
                        // Set on whichever adapter was just created. Each reload builds a new
                        // adapter, so the listener is attached again every time.
                        adapter.setReturnMsgListener(new LvHaveprintAdapter.ReturnMsgListener() {
                            @Override
                            public void setOnReturnListener(Dialogue beans) {
                                bean = beans;
                                mEditText.setHint("输入您的回复...");
                                commentBoxControl(true);
                            }
                        });
                        //查看更多功能
                        TextView tv_lookMore = (TextView) footer_item_haveprint.findViewById(R.id.tv_lookMore);
                        // The look-more listener is set only when entries remain. It swaps in the
                        // full remaining list and hides the footer so it cannot be pressed twice.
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

    @Event(R.id.send)
    private void sendClick(View view) {
        // The text is checked here as well, since the button state only follows text changes.
        if (XL.isEmpty(mEditText.getText().toString())) {
            XL.toastInfo("回复内容不能为空...");
        } else {
            //提交回复信息
            XLRequest.addUserOpinion(bean.getOrderCode(), mEditText.getText().toString(), null, bean.getId(), User.getUser().getLoginUserCode(), new Http.OnHttpListener() {
                @Override
                public void onSuccess(String response) {
                    XL.e("response-------->>>>", response);
                    try {
                        JSONObject object = JSON.parseObject(response);
                        int code = object.getIntValue("code");
                        if (code == 0) {
                            // The order is read again from the intent before reloading, so the
                            // thread is fetched for the same order that was shown on open.
                            orderCode = (NotPrintData) getIntent().getSerializableExtra("notprint");
                            getdata(orderCode.getXilaiNO());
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
            // The box closes as soon as the request is sent, without waiting for its result.
            commentBoxControl(false);
        }
    }

    /**
     * Event bus callback: the "HF_OK" string reloads the thread for this order, and any other
     * string is ignored.
     */
    public void onEvent(String action) {
        switch (action) {
            case "HF_OK":
                orderCode = (NotPrintData) getIntent().getSerializableExtra("notprint");
                getdata(orderCode.getXilaiNO());
                break;
        }
    }

    /**
     * Opening clears old text, focuses the field and shows the keyboard. Closing also clears the
     * hint and the layout's tag and hides the keyboard. Clearing the text in both cases fires the
     * watcher, which disables send.
     */
    private void commentBoxControl(boolean visibility) {
        commentLayout.setVisibility(visibility ? View.VISIBLE : View.GONE);
        if (visibility) {
            mEditText.setText("");
            mEditText.requestFocus();
            XL.showSoftInput(mContext, mEditText);
        } else {
            mEditText.setText("");
            mEditText.setHint("");
            commentLayout.setTag(null);
            XL.hideSoftInput(mContext, mEditText);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters after super.onDestroy so no further bus events reach the destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
