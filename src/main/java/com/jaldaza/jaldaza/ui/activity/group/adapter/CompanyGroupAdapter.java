/*
 * Shows a tree of groups as a flat list, where each row's expand icon is indented by the group's
 * level. Expanding inserts a group's direct children right after its row. Collapsing removes the
 * following rows that sit deeper than it. OnGroupTreeClickListener drives both and changes each
 * group's expand flag, which getView turns into the open or closed icon. The entry icon on each
 * row opens a group conversation through RongIM.
 */
package com.jaldaza.jaldaza.ui.activity.group.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.Crowd;
import com.ralrerio.library.utils.ImageLoad;
import com.ralrerio.library.utils.XL;
import com.ralrerio.library.widget.CircleImageView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class CompanyGroupAdapter extends BaseAdapter {
    private Context context;
    private List<Crowd> crowds;
    /**
     * Holds 12dp converted to pixels in the constructor. It sets every margin of the expand icon
     * and is the indent step per tree level.
     */
    private int margin = 0;

    public CompanyGroupAdapter(Context context, List<Crowd> crowds) {
        this.context = context;
        // A null list becomes an empty one, so getCount and getItem always have a list to read.
        this.crowds = crowds == null ? new ArrayList<Crowd>() : crowds;
        margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
    }

    public List<Crowd> getDatas() {
        return crowds;
    }

    public void update(List<Crowd> crowds) {
        this.crowds = crowds != null ? crowds : new ArrayList<Crowd>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return crowds.size();
    }

    @Override
    public Object getItem(int position) {
        return crowds.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_adapter_company_group, null);
            vh.crowdPic = (CircleImageView) convertView.findViewById(R.id.crowdPic);
            vh.crowdName = (TextView) convertView.findViewById(R.id.crowdName);
            vh.expand = (ImageView) convertView.findViewById(R.id.expand);
            vh.entry = (ImageView) convertView.findViewById(R.id.entry);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        final Crowd crowd = crowds.get(position);
        ImageLoad.displayImage(crowd.getCrowdPic(), vh.crowdPic, R.mipmap.user_profile_head_default);
        vh.crowdName.setText(crowd.getCrowdName());

        if (crowd.isExpand()) {
            vh.expand.setImageResource(R.mipmap.group_unfold);
        } else {
            vh.expand.setImageResource(R.mipmap.group_close);
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(margin, margin, margin, margin);

        // Indents by depth: a level 2 row gets a left margin of 2 × 12dp and a level 0 row none.
        // The other three sides keep 12dp.
        lp.leftMargin = crowd.getLevel() * margin;
        vh.expand.setLayoutParams(lp);
        // The listener is set on every bind and captures this row's crowd, so a recycled view
        // opens the group it currently shows.
        vh.entry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RongIM.getInstance().startConversation(context, Conversation.ConversationType.GROUP,
                        crowd.getCrowdCode(), crowd.getCrowdName());
            }
        });
        return convertView;
    }

    /**
     * Inserts one row and refreshes. Expanding calls this once per child.
     */
    public void addCrowd(int position, Crowd crowd) {
        if (crowds != null) {
            crowds.add(position, crowd);
            notifyDataSetChanged();
        }
    }

    /**
     * The position is one-based, so the parent collapsed is at position - 1. Rows from position
     * onward are removed when they are direct children or sit deeper than the parent and have a
     * parent code, up to the first row that is not deeper than the parent.
     */
    public void removeCrowd(int position) {
        if (crowds != null && position <= crowds.size()) {
            Crowd crowd = crowds.get(position - 1);
            List<Crowd> rmCrowds = new ArrayList<>();
            // Example: the parent at index 2 has level 0, and rows 3, 4 and 5 have levels 1, 2 and
            // 0. Rows 3 and 4 are collected if their parent code is non-empty, and the loop stops
            // at row 5.
            for (int i = position; i < crowds.size(); i++) {
                Crowd _crowd = crowds.get(i);
                if (_crowd.getLevel() <= crowd.getLevel()) {
                    break;
                }
                if (!XL.isEmpty(_crowd.getParentCoredCode())
                        && (_crowd.getParentCoredCode().equals(crowd.getCrowdCode()) || _crowd.getLevel() > crowd.getLevel())) {
                    rmCrowds.add(_crowd);
                }
            }
            crowds.removeAll(rmCrowds);
            notifyDataSetChanged();
        }
    }

    public static class OnGroupTreeClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position is the tapped row's zero-based index, so removeCrowd receives position + 1,
            // its one-based form.
            Crowd crowd = (Crowd) parent.getItemAtPosition(position);
            CompanyGroupAdapter groupTreeAdapter = (CompanyGroupAdapter) parent.getAdapter();
            if (crowd.hasChildren()) {
                if (crowd.isExpand()) {
                    crowd.setExpand(false);
                    groupTreeAdapter.removeCrowd(position + 1);
                } else {
                    crowd.setExpand(true);
                    int index = 1;
                    // Children go right after the tapped row. For example, tapping row 3 with two
                    // children inserts them at rows 4 and 5.
                    for (Crowd _crowd : crowd.getCrowds()) {
                        // Children start collapsed because their own children are not in the list
                        // yet.
                        _crowd.setExpand(false);
                        groupTreeAdapter.addCrowd(position + index, _crowd);
                        index++;
                    }
                }
            }
        }
    }

    private class ViewHolder {
        public CircleImageView crowdPic;
        public TextView crowdName;
        public ImageView expand;
        public ImageView entry;
    }
}
