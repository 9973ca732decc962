/*
 * Lists the user's groups in a StickyListHeadersListView, sectioned by the role value of each
 * Crowd. getHeaderId uses the role as the section id, and getHeaderView labels the section by that
 * role. The sticky-header library starts a new header wherever the id changes between adjacent
 * rows. So each role forms one section only when the rows arrive ordered by role. Tapping a row
 * opens the group's conversation through RongIM.
 */
package com.jaldaza.jaldaza.ui.activity.group.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.Crowd;
import com.ralrerio.library.utils.ImageLoad;
import com.ralrerio.library.widget.CircleImageView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class FriendGroupAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<Crowd> mCrowds;

    public FriendGroupAdapter(Context context, List<Crowd> crowds) {
        this.mContext = context;
        // A null list becomes an empty one, and update applies the same rule.
        this.mCrowds = crowds == null ? new ArrayList<Crowd>() : crowds;
        this.mInflater = LayoutInflater.from(context);
    }

    public List<Crowd> getDatas() {
        return mCrowds;
    }

    public void update(List<Crowd> crowds) {
        mCrowds = crowds == null ? new ArrayList<Crowd>() : crowds;
        notifyDataSetChanged();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        ViewHolderHead viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolderHead();
            convertView = mInflater.inflate(R.layout.item_adapter_crowd_header, null);
            viewHolder.mHeadText = (TextView) convertView
                    .findViewById(R.id.headText);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolderHead) convertView.getTag();
        }

        // Roles 0, 1 and 2 get the created, managed and joined labels. Any other value falls back
        // to the joined label.
        int role = mCrowds.get(position).getRole();
        switch (role) {
            case 0:
                viewHolder.mHeadText.setText("我创建的群");
                break;
            case 1:
                viewHolder.mHeadText.setText("我管理的群");
                break;
            case 2:
                viewHolder.mHeadText.setText("我加入的群");
                break;
            default:
                viewHolder.mHeadText.setText("我加入的群");
                break;
        }

        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Rows with the same role share a header, because the id is the role itself.
        return mCrowds.get(position).getRole();
    }

    @Override
    public int getCount() {
        return mCrowds.size();
    }

    @Override
    public Object getItem(int position) {
        return mCrowds.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_adapter_friend_crowd,
                    null);
            viewHolder.mCrowdPhoto = (CircleImageView) convertView
                    .findViewById(R.id.crowdPhoto);
            viewHolder.mCrowdName = (TextView) convertView
                    .findViewById(R.id.crowdName);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final Crowd crowd = mCrowds.get(position);
        ImageLoad.displayImage(crowd.getCrowdPic(), viewHolder.mCrowdPhoto, R.mipmap.user_profile_head_default);
        viewHolder.mCrowdName.setText(crowd.getCrowdName());

        // Each bind replaces the listener with one that captures the current crowd, so a recycled
        // row opens the right group.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RongIM.getInstance().startConversation(mContext, Conversation.ConversationType.GROUP,
                        crowd.getCrowdCode(), crowd.getCrowdName());
            }
        });
        return convertView;
    }

    private class ViewHolderHead {
        public TextView mHeadText;
    }

    private class ViewHolder {
        public CircleImageView mCrowdPhoto;
        public TextView mCrowdName;
    }
}
