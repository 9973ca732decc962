/*
 * Shows the logged-in user's own posts in a pull-to-refresh, load-more list whose header holds
 * their avatar and a background card image. A refresh loads page 1 and sets the page counter to 2.
 * Load-more appends pages and stops when a page holds fewer than ten items or none. EventBus
 * events for likes, comments, removals, additions, collect counts, profile changes and background
 * changes edit the adapter's list in place and redraw it. Tapping the background starts a chain of
 * pick, compress, upload and background update, and the upload reports back through this
 * activity's UploadMange listener methods.
 */
package com.jaldaza.jaldaza.ui.activity.air;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.app.AppContext;
import com.jaldaza.jaldaza.entity.AnyEvent;
import com.jaldaza.jaldaza.entity.CommentConfig;
import com.jaldaza.jaldaza.entity.DynamicComment;
import com.jaldaza.jaldaza.entity.DynamicDTO;
import com.jaldaza.jaldaza.entity.DynamicUp;
import com.jaldaza.jaldaza.entity.ImageType;
import com.jaldaza.jaldaza.entity.User;
import com.jaldaza.jaldaza.http.DataUtils;
import com.jaldaza.jaldaza.http.Http;
import com.jaldaza.jaldaza.http.XLRequest;
import com.jaldaza.jaldaza.tools.UploadMange;
import com.jaldaza.jaldaza.tools.XLTools;
import com.jaldaza.jaldaza.ui.activity.RecordVideo;
import com.jaldaza.jaldaza.ui.activity.air.adapter.AirAdapter;
import com.ralrerio.library.dialog.XLDialog;
import com.ralrerio.library.dialog.view.XLLoadingDialog;
import com.ralrerio.library.entity.TitleBarTheme;
import com.ralrerio.library.ui.XLActivity;
import com.ralrerio.library.utils.XL;
import com.ralrerio.library.utils.glide.GlideUtils;
import com.ralrerio.library.widget.CircleImageView;
import com.zhihu.matisse.Matisse;

import io.rong.eventbus.EventBus;
import io.rong.imkit.utilities.OptionsPopupDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.shaohui.advancedluban.Luban;
import me.shaohui.advancedluban.OnMultiCompressListener;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * The xUtils annotation sets this layout as the content view, and the ViewInject fields below are
 * filled from it before initView runs.
 */
@ContentView(R.layout.fragment_tab_air)
public class MineAir extends XLActivity implements OnRefreshListener, OnLoadMoreListener, AirAdapter.OnCommentClickListener, UploadMange.OnUploadListener {

    @ViewInject(R.id.swipe_target)
    RecyclerView mRecyclerView;
    @ViewInject(R.id.swipeToLoadLayout)
    SwipeToLoadLayout mSwipeToLoadLayout;

    /**
     * The event handlers read the displayed list through getData() rather than mDynamicDtos,
     * because mDynamicDtos is replaced by each page the server returns.
     */
    private AirAdapter mAirAdapter;
    private List<DynamicDTO> mDynamicDtos;
    private ImageView mCardImg;
    private CircleImageView mUserHead;

    @ViewInject(R.id.commentLayout)
    FrameLayout commentLayout;
    @ViewInject(R.id.editText)
    EditText mEditText;
    @ViewInject(R.id.send)
    Button send;

    /**
     * Page number sent by the next load-more request; onRefresh sets it to 2, and it goes up only
     * after a full page of ten arrives.
     */
    private int page = 1;//初始页码

    @Override
    protected void initView(Bundle savedInstanceState) {

        whiteTheme = true;
        // This theme shows a right-side text button, and a click on it arrives in
        // onRightTextClick.
        setTitleBarTheme(TitleBarTheme.ShowRightText);
        setTitleRes(R.string.mineAir);
        setRightText(R.string.published);
    }

    /**
     * 发表动态：文字图片（SendAir）或拍摄视频（RecordVideo），发表后由 air_add 加到列表顶部
     */
    @Override
    protected void onRightTextClick(View v) {
        // Option index 0 opens SendAir, and any other index opens RecordVideo.
        String[] options = new String[]{"发表动态", "拍摄视频"};
        OptionsPopupDialog.newInstance(mContext, options).setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
            @Override
            public void onOptionsItemClicked(int which) {
                toActivity(which == 0 ? SendAir.class : RecordVideo.class);
            }
        }).show();
    }

    @Override
    protected void initData() {
        // Registration here is matched by the unregister in onDestroy, so the onEvent handlers
        // only receive events while this activity exists.
        EventBus.getDefault().register(this);
        //初始化布局样式
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);
        //初始化适配器
        mDynamicDtos = new ArrayList<>();
        // At first the adapter wraps this same empty list; the real data arrives through
        // onRefresh.
        mAirAdapter = new AirAdapter(mContext, mDynamicDtos);
        //初始化顶栏
        View headerView = XL.inflate(mContext, R.layout.fragment_tab_air_header);
        mCardImg = (ImageView) headerView.findViewById(R.id.userCardImg);
        mUserHead = (CircleImageView) headerView.findViewById(R.id.userHead);
        // Only the avatar is loaded here; the background image is fetched later by updateBg when
        // onRefresh runs.
        updateHeader();
        mAirAdapter.addHeaderView(headerView);//添加顶栏布局
        //设置适配器
        mRecyclerView.setAdapter(mAirAdapter);
    }

    @Override
    protected void initListener() {
        //单击背景更新事件
        mCardImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] options = new String[]{"更换背景图片"};

                OptionsPopupDialog popupDialog = OptionsPopupDialog.newInstance(mContext, options);
                popupDialog.setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
                    @Override
                    public void onOptionsItemClicked(int which) {
                        if (which == 0) {//更新背景
                            // The chosen image comes back through onActivityResult, which only
                            // handles request code 1.
                            XLTools.pickImage(MineAir.this, true, 1, 1);
                        }
                    }
                });
                popupDialog.show();
            }
        });
        //监听输入框
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Send stays disabled while the field is empty, and clearing the text in
                // commentBoxControl(false) disables it again; sendClick checks for empty text a
                // second time anyway.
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
        //监听列表
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the comment box is open, a touch on the list closes it and returns true to
                // consume the event, so that touch neither scrolls nor clicks; later touches pass
                // through normally.
                if (commentLayout.getVisibility() == View.VISIBLE) {
                    commentBoxControl(false);
                    return true;
                }
                return false;
            }
        });
        mSwipeToLoadLayout.setOnRefreshListener(this);
        mSwipeToLoadLayout.setOnLoadMoreListener(this);
        // Posting defers the call until the layout has been attached; setRefreshing(true) starts
        // the first onRefresh, which loads page 1 and the background.
        mSwipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeToLoadLayout.setRefreshing(true); //触发刷新
            }
        });
        //评论，回复点击监听
        mAirAdapter.setOnCommentClickListener(this);

        //添加列表点击事件
        mAirAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped post is passed to AirContent as an extra under the key dynamicDTO.
                DynamicDTO dto = (DynamicDTO) mAirAdapter.getItem(position);
                Intent intent = new Intent(mContext, AirContent.class);
                intent.putExtra("dynamicDTO", dto);//投递参数
                startActivity(intent);
            }
        });
    }

    @Override
    public void onLoadMore() {
        //加载更多
        XLRequest.getUserDynamics(User.getUser().getLoginUserCode(), page, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {

                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    int code = jsonObject.getIntValue("code");
                    if (code == 1) {
                        // The server marks success with code 1 and puts the post array under
                        // message; any other code leaves the list unchanged.
                        mDynamicDtos = JSON.parseArray(jsonObject.getJSONArray("message").toJSONString(), DynamicDTO.class);
                        //有数据才进入处理
                        if (mDynamicDtos == null || mDynamicDtos.isEmpty()) {
                            // An empty page means there is nothing left to load, so load-more is
                            // turned off and no data is added.
                            mSwipeToLoadLayout.setLoadingMore(false);
                            mSwipeToLoadLayout.setLoadMoreEnabled(false);
                        } else {
                            if (mDynamicDtos.size() < 10) {//先判断是否小于10
                                mSwipeToLoadLayout.setLoadingMore(false);
                                mSwipeToLoadLayout.setLoadMoreEnabled(false);
                                //加载数据
                                mAirAdapter.addData(mDynamicDtos);
                            } else if (mDynamicDtos.size() == 10) {//如果等于10则允许加载更多
                                mSwipeToLoadLayout.setLoadMoreEnabled(true);
                                mAirAdapter.addData(mDynamicDtos);//加载数据
                                page++;//自增，用于请求下次数据
                            }
                        }
                    }
                } catch (Exception ex) {
                    // A parse error is only logged, so that the loading indicator below is still
                    // cleared.
                    ex.printStackTrace();
                }
                // This runs after both a successful parse and a caught exception, so the load-more
                // spinner never stays on after a reply.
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
        //刷新背景
        updateBg();
        // A refresh always asks for page 1 and replaces the whole adapter list. It turns load-more
        // on again even if fewer than ten posts come back, and the next load-more asks for page 2.
        XLRequest.getUserDynamics(User.getUser().getLoginUserCode(), 1, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    int code = jsonObject.getIntValue("code");
                    if (code == 1) {
                        mDynamicDtos = JSON.parseArray(jsonObject.getJSONArray("message").toJSONString(), DynamicDTO.class);
                        mAirAdapter.setNewData(mDynamicDtos);
                        mSwipeToLoadLayout.setLoadMoreEnabled(true);
                        page = 2;//下次加载第 2 页
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // The refresh spinner is cleared whether or not the reply could be parsed.
                mSwipeToLoadLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(int errorCode, String describe) {
                mSwipeToLoadLayout.setRefreshing(false);
            }
        });
    }

    /**
     * EventBus接收点赞消息,0=点赞，其他=取消点赞
     */
    public void onEvent(DynamicUp dynamicUp) {
        // Only the first post whose dynamicCode matches is changed. The label M lets the inner
        // iterator loop leave the outer for loop directly.
        List<DynamicDTO> datas = mAirAdapter.getData();
        M:
        for (DynamicDTO dto : datas) {
            if (dto.getDynamicCode().equals(dynamicUp.getDynamicCode())) {
                if (dynamicUp.getStatus() == 0) {//点赞操作
                    // The like list is created lazily, so the first like on a post that has none
                    // still gets stored.
                    if (dto.getClickUp() == null) {
                        dto.setClickUp(new ArrayList<DynamicUp>());
                    }
                    dto.getClickUp().add(dynamicUp);
                } else {//取消点赞
                    // Unliking a post that has no likes exits at once; the redraw below still
                    // runs.
                    if (dto.getClickUp() == null || dto.getClickUp().isEmpty()) {
                        break M;
                    }
                    Iterator<DynamicUp> dynamicUpIterator = dto.getClickUp().iterator();
                    while (dynamicUpIterator.hasNext()) {
                        DynamicUp _dynamicUp = dynamicUpIterator.next();
                        // Removes only the first like whose id equals the event's id; for example,
                        // an unlike event with id 5 removes that post's like entry with id 5.
                        if (_dynamicUp.getId() == dynamicUp.getId()) {
                            dynamicUpIterator.remove();
                            break M;
                        }
                    }
                }
                // Stops after the first matching post once a like has been added or no match was
                // found.
                break;
            }
        }
        //数据集更新了
        mAirAdapter.notifyDataSetChanged();
    }

    public void onEvent(AnyEvent anyEvent) {
        // Each action is paired with a fixed type in obj, or in code for air_collect, and each
        // branch casts to that type; an object of the wrong type would throw ClassCastException.
        if (anyEvent.action.equals("user_profile_changed")) {//用户信息变更
            updateHeader();
        } else if (anyEvent.action.equals("air_remove")) {//删除一条记录
            // Removes only the first post with this code, then redraws the whole list.
            String code = (String) anyEvent.obj;
            List<DynamicDTO> datas = mAirAdapter.getData();
            Iterator<DynamicDTO> iterator = datas.iterator();
            while (iterator.hasNext()) {
                DynamicDTO dto = iterator.next();
                if (dto.getDynamicCode().equals(code)) {
                    iterator.remove();
                    break;
                }
            }
            mAirAdapter.notifyDataSetChanged();
        } else if (anyEvent.action.equals("air_add")) {//添加一条动态
            DynamicDTO dynamicDTO = (DynamicDTO) anyEvent.obj;
            // New posts go to index 0, directly under the header; this branch relies on the
            // adapter's own insert notification and skips notifyDataSetChanged.
            mAirAdapter.addData(0, dynamicDTO);
        } else if (anyEvent.action.equals("air_comment_add")) {//添加一条评论
            DynamicComment dynamicComment = (DynamicComment) anyEvent.obj;
            //查找所属动态
            List<DynamicDTO> datas = mAirAdapter.getData();
            M:
            for (DynamicDTO dto : datas) {
                if (dto.getDynamicCode().equals(dynamicComment.getDynamicCode())) {
                    // The comment list is created and attached when a post has none yet, and the
                    // new comment goes at its end.
                    List<DynamicComment> comments = dto.getDiscussedDynamic();
                    if (comments == null) {
                        comments = new ArrayList<>();
                        dto.setDiscussedDynamic(comments);
                    }
                    comments.add(dynamicComment);
                    break M;
                }
            }
            mAirAdapter.notifyDataSetChanged();
        } else if (anyEvent.action.equals("air_comment_remove")) {//删除一条评论
            DynamicComment dynamicComment = (DynamicComment) anyEvent.obj;
            //查找所属动态
            List<DynamicDTO> datas = mAirAdapter.getData();
            // Unlike the other branches, this loop does not stop at the first matching post, so
            // every post with this code is searched.
            for (DynamicDTO dto : datas) {
                if (dto.getDynamicCode().equals(dynamicComment.getDynamicCode())) {
                    List<DynamicComment> comments = dto.getDiscussedDynamic();
                    //遍历comments查找指定id值
                    Iterator<DynamicComment> iterator = comments.iterator();
                    while (iterator.hasNext()) {
                        DynamicComment comment = iterator.next();
                        // Ids are compared with equals, and only the first matching comment in
                        // each post is removed.
                        if (comment.getId().equals(dynamicComment.getId())) {
                            iterator.remove();
                            break;
                        }
                    }
                }
            }
            mAirAdapter.notifyDataSetChanged();
        } else if (anyEvent.action.equals("air_collect")) { //收藏与取消收藏事件
            String dynamicCode = (String) anyEvent.obj;
            // For this action the code field carries the post's new collect count, which
            // overwrites its number.
            int count = anyEvent.code;
            List<DynamicDTO> datas = mAirAdapter.getData();
            for (DynamicDTO dto : datas) {
                if (dto.getDynamicCode().equals(dynamicCode)) {
                    dto.setNumber(count);
                    break;
                }
            }
            mAirAdapter.notifyDataSetChanged();
        } else if (anyEvent.action.equals("action_bg_update")) {//更新背景
            String url = (String) anyEvent.obj;
            // The background URL comes with the event itself, so no request is needed to show it.
            showBg(url);
        }
    }

    /**
     * 更新用户头像
     */
    private void updateHeader() {
        User user = User.getUser();
        // With no photo set, the avatar view keeps whatever image it already had.
        if (user.getUserPhoto() != null) {
            GlideUtils.load(mContext, user.getUserPhoto(), mUserHead);
        }
    }

    /**
     * 更新个人背景
     */
    private void updateBg() {
        XLRequest.selectBacagroundImg(User.getUser().getLoginUserCode(), new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject = JSON.parseObject(response);
                // This endpoint marks success with code 0, unlike the list requests, which use 1;
                // message holds the image URL. Failures are ignored and the current background
                // stays.
                if (jsonObject.getIntValue("code") == 0) {
                    String url = jsonObject.getString("message");
                    showBg(url);
                }
            }

            @Override
            public void onFailure(int errorCode, String describe) {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from calling the handlers of a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 动态，评论点击事件
     */
    @Override
    public void onCommentClick(CommentConfig commentConfig) {
        commentBoxControl(true);
        // Type 1 is a reply to an existing comment, so the hint names that comment's author; any
        // other type is a comment on the post itself.
        if (commentConfig.type == 1) {
            mEditText.setHint("回复" + commentConfig.dynamicComment.getLoginUserName());
        } else {
            mEditText.setHint("输入您的评论...");
        }

        // The layout's tag holds the comment target until sendClick reads it or
        // commentBoxControl(false) clears it.
        commentLayout.setTag(commentConfig);
    }

    @Event(R.id.send)
    private void sendClick(View view) {
        if (XL.isEmpty(mEditText.getText().toString())) {
            XL.toastInfo("评论内容不能为空...");
        } else {
            // A null tag means the box was closed or never opened for a target, so nothing is
            // sent.
            CommentConfig config = (CommentConfig) commentLayout.getTag();
            if (config == null) {
                return;
            }
            //构建对象
            DynamicComment comment = new DynamicComment();
            // The date is set to a fixed "just now" label instead of a real timestamp, for local
            // display.
            comment.setCommentDate("刚刚");
            comment.setCommentsContent(mEditText.getText().toString().trim());
            // The comment's status copies the config type: 0 for a comment on the post, any other
            // value for a reply.
            comment.setStatus(config.type);
            comment.setUserPhoto(User.getUser().getUserPhoto());
            comment.setLoginUserName(User.getUser().getLoginUserName());
            comment.setLoginUserCode(User.getUser().getLoginUserCode());
            // A comment on the post is addressed to the post's author. A reply is addressed to the
            // earlier comment's author and takes its post code from that comment.
            if (config.type == 0) {
                comment.setDynamicCode(config.dynamicDTO.getDynamicCode());
                comment.setCommentsWho(config.dynamicDTO.getLoginUserCode());
                comment.setCommentsWhoName(config.dynamicDTO.getLoginUserName());
            } else {
                comment.setDynamicCode(config.dynamicComment.getDynamicCode());
                comment.setCommentsWho(config.dynamicComment.getLoginUserCode());
                comment.setCommentsWhoName(config.dynamicComment.getLoginUserName());
            }
            //发送评论
            DataUtils.sendComment(this, comment);
            //收起面板
            commentBoxControl(false);
        }
    }

    /**
     * 弹出或收起评论输入框
     *
     * @param visibility 是否显示
     */
    private void commentBoxControl(boolean visibility) {
        // Closing uses GONE, so the box takes no layout space.
        commentLayout.setVisibility(visibility ? View.VISIBLE : View.GONE);
        if (visibility) {
            mEditText.requestFocus();
            XL.showSoftInput(mContext, mEditText);
        } else {
            // Clearing the text, hint and tag on close keeps an old reply target from being
            // reused; the cleared text also disables send through the TextWatcher.
            mEditText.setText("");
            mEditText.setHint("");
            commentLayout.setTag(null);
            XL.hideSoftInput(mContext, mEditText);
        }
    }

    private void showBg(String url) {
        // Glide loads through the application context with a 1000 ms cross-fade into the header's
        // card image.
        Glide.with(AppContext.getInstance())
                .load(url)
                .crossFade(1000)
                .into(mCardImg);
    }

    /****实现背景更新逻辑****/

    private XLLoadingDialog mLoadingDialog;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK is handled, and only the first selected path is used,
        // even if several were picked.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            List<String> mSelected = Matisse.obtainPathResult(data);
            List<File> files = new ArrayList<>();
            files.add(new File(mSelected.get(0)));
            //图片压缩
            Luban.compress(mContext, files).launch(new OnMultiCompressListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(List<File> fileList) {
                    List<String> mPaths = new ArrayList<>();
                    for (File file : fileList) {
                        mPaths.add(file.getAbsolutePath());
                    }
                    // The dialog is stored in a field so that the upload callbacks below can
                    // dismiss it.
                    mLoadingDialog = XLDialog.showLoading(mContext, "正在上传图片");
                    // Uploads with ImageType.Head, and the upload result arrives in this
                    // activity's onSuccess or onFailure.
                    UploadMange.getInstance().setImageType(ImageType.Head).upload(mPaths, MineAir.this);
                }

                @Override
                public void onError(Throwable e) {
                    XL.toastInfo("图片压缩失败");
                }
            });
        }
    }

    @Override
    public void onProgress(int current, int currentSize, int totalSize) {

    }

    @Override
    public void onSuccess(final List<String> urls) {
        // The dialog and the UI are only changed on the main thread, so the upload callback posts
        // this work to the main looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mLoadingDialog.dismiss();
                // Only the first uploaded URL is sent on as the new background.
                DataUtils.uploadBg(MineAir.this, urls.get(0));
            }
        });
    }

    @Override
    public void onFailure(String describe) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Dismisses the dialog created before the upload started, then reports the failure
                // with a toast.
                mLoadingDialog.dismiss();
                XL.toastInfo("图片上传失败");
            }
        });
    }
}
