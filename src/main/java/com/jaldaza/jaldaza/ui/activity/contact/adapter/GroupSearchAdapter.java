/*
 * Binds group search results: a circular group picture loaded through Glide, the group name and
 * code, and either a send-message button or a join layout. Send starts a RongIM group
 * conversation; join opens AddGroup with the Crowd in the "crowd" extra. Which of the two is
 * visible depends only on the crowd's isCrowd value.
 */
package com.jaldaza.jaldaza.ui.activity.contact.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.Crowd;
import com.jaldaza.jaldaza.ui.activity.group.AddGroup;
import com.ralrerio.library.adapter.XLBaseAdapter;
import com.ralrerio.library.adapter.XLBaseViewHolder;
import com.ralrerio.library.utils.glide.GlideUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.List;

public class GroupSearchAdapter extends XLBaseAdapter<Crowd> {


    public GroupSearchAdapter(Context context, List<Crowd> datas, int mLayoutId) {
        super(context, datas, mLayoutId);
    }

    @Override
    public void convert(XLBaseViewHolder holder, final Crowd bean) {

        ImageView groupPic = (ImageView) holder.getView(R.id.groupPic);
        // Shows icon_default_head as placeholder and fallback while the group picture loads.
        GlideUtils.loadWithCircle(mContext, bean.getCrowdPic(), R.mipmap.icon_default_head, groupPic);
        holder.setText(R.id.groupName, bean.getCrowdName());
        // A fixed label is prefixed to the group code.
        holder.setText(R.id.groupCode, "群号" + bean.getCrowdCode());
        holder.setClick(R.id.sendMsg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The crowd code serves as the conversation target id and the crowd name as its
                // title.
                RongIM.getInstance().startConversation(mContext, Conversation.ConversationType.GROUP, bean.getCrowdCode(), bean.getCrowdName());
            }
        });

        // A value of 0 shows send and hides join; any other value does the reverse. Both views are
        // set on every bind because rows are recycled.
        if (bean.getIsCrowd() == 0) {
            holder.setVisibility(R.id.addLayout, View.GONE);
            holder.setVisibility(R.id.sendMsg, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.addLayout, View.VISIBLE);
            holder.setVisibility(R.id.sendMsg, View.GONE);
        }

        // The listener is attached even when the join layout is hidden; a view left GONE cannot be
        // tapped.
        holder.setClick(R.id.addLayout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AddGroup.class);
                intent.putExtra("crowd", bean);
                mContext.startActivity(intent);
            }
        });

    }
}
