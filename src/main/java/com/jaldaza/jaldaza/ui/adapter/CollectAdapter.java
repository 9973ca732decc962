/*
 * Binds each saved Enshrine post to a row showing its author, time and avatar, plus its text,
 * images and video only when each is present. Deleting takes two steps. The delete button opens a
 * confirm dialog, and confirming calls delete. delete shows a loading dialog and calls
 * XLRequest.deleteEnshrine; on success it removes the row, and on failure it only shows a message.
 */
package com.jaldaza.jaldaza.ui.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.Enshrine;
import com.jaldaza.jaldaza.http.Http;
import com.jaldaza.jaldaza.http.XLRequest;
import com.jaldaza.jaldaza.tools.ExpressionTools;
import com.jaldaza.jaldaza.widget.ExpandTextView;
import com.jaldaza.jaldaza.widget.MultiImageLayout;
import com.jaldaza.jaldaza.widget.UrlUtils;
import com.ralrerio.library.dialog.XLDialog;
import com.ralrerio.library.dialog.view.XLLoadingDialog;
import com.ralrerio.library.utils.ImageLoad;
import com.ralrerio.library.utils.XL;
import com.ralrerio.library.widget.CircleImageView;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.List;

public class CollectAdapter extends BaseQuickAdapter<Enshrine, BaseViewHolder> {

    /**
     * The context used for dialogs, toasts and the expression text.
     */
    private Context mContext;

    public CollectAdapter(Context context, @Nullable List<Enshrine> data) {
        super(R.layout.item_adapter_collect, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final Enshrine item) {
        helper.setText(R.id.userName, item.getReleaseUserName());
        helper.setText(R.id.time, item.getCreateDate());
        //用户头像
        CircleImageView userHeadView = (CircleImageView) helper.getView(R.id.userHead);
        ImageLoad.displayImage(item.getReleaseUserPhoto(), userHeadView, R.mipmap.user_profile_head_default);
        //文字
        if (XL.isEmpty(item.getEnshrineContent())) {
            helper.setVisible(R.id.expandText, false);
        } else {
            helper.setVisible(R.id.expandText, true);
            ExpandTextView expandText = (ExpandTextView) helper.getView(R.id.expandText);
            // The expand state is restored from the item and written back by the listener, so each
            // item keeps its own expanded or collapsed state when rows are recycled.
            expandText.setExpand(item.isExpand());
            expandText.setExpandStatusListener(new ExpandTextView.ExpandStatusListener() {
                @Override
                public void statusChange(boolean isExpand) {
                    item.setExpand(isExpand);
                }
            });
            // The content goes through UrlUtils.formatUrlString first and then
            // ExpressionTools.getExpressionText.
            expandText.setText(
                    ExpressionTools.getExpressionText(
                            mContext, UrlUtils.formatUrlString(item.getEnshrineContent())));
        }
        //图片
        if (!item.hasPics()) {
            helper.setVisible(R.id.multiImagLayout, false);
        } else {
            helper.setVisible(R.id.multiImagLayout, true);
            MultiImageLayout multiImagView = (MultiImageLayout) helper.getView(R.id.multiImagLayout);
            multiImagView.setList(item.getEnshrinePic());
        }
        //视频
        if (XL.isEmpty(item.getVideoPic()) || XL.isEmpty(item.getVideoUrl())) {
            helper.setVisible(R.id.videoplayer, false);
        } else {
            helper.setVisible(R.id.videoplayer, true);
            JCVideoPlayerStandard videoplayer = (JCVideoPlayerStandard) helper.getView(R.id.videoplayer);
            videoplayer.setUp(item.getVideoUrl(), 0, "");
            ImageLoad.displayImage(item.getVideoPic(), videoplayer.thumbImageView
                    , R.mipmap.xl_default_error);
        }
        helper.setOnClickListener(R.id.delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XLDialog.showMsg(mContext, "确定删除该收藏？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read with getLayoutPosition when the user confirms, not
                        // when the row is bound, so it reflects the row's place at that moment.
                        delete(helper.getLayoutPosition(), item.getId());
                    }
                });
            }
        });
    }

    private void delete(final int position, int id) {
        // The loading dialog is dismissed on both the success path and the failure path.
        final XLLoadingDialog loadingDialog = XLDialog.showLoading(mContext, "正在删除");
        XLRequest.deleteEnshrine(id, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String result) {
                loadingDialog.dismiss();
                // Removes the adapter item at the position captured at confirm time.
                remove(position);
            }

            @Override
            public void onFailure(int error, String msg) {
                loadingDialog.dismiss();
                XL.show(mContext, "删除失败！");
            }
        });
    }
}
