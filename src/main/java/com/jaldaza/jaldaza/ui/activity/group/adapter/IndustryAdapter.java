/*
 * Shows a two-level expandable industry list built from one flat list. Entries with parent id 0
 * become groups, and an entry is a child of the group whose id equals its parent id. Groups are
 * picked once in the constructor. Child counts, children and child ids are found by rescanning the
 * flat list on each call, in that list's order.
 */
package com.jaldaza.jaldaza.ui.activity.group.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.Industry;
import com.ralrerio.library.utils.XL;

import java.util.ArrayList;
import java.util.List;

/**
 * 行业
 */
public class IndustryAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * The flat source list holds both top-level and child entries. It is kept by reference and
     * rescanned for children.
     */
    private List<Industry> industries;
    /**
     * Holds top-level entries only and is fixed at construction. Entries added to the flat list
     * later can appear as children, but never as new groups.
     */
    private List<Industry> groups;

    public IndustryAdapter(Context context, List<Industry> industries)
    {
        this.context = context;
        this.industries = industries;
        groups = new ArrayList<>();
        for(Industry i : industries) {
            // getParentId must be non-null here, because comparing it with 0 unboxes it.
            if(i.getParentId() == 0) {
                groups.add(i);
            }
        }
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Counts with a full scan. For example, the list A(id 1, parent 0), B(parent 1), C(parent
        // 1) gives 2 for group A.
        Industry industry = groups.get(groupPosition);
        int index = 0;
        for(Industry i : industries)
        {
            if(i.getParentId().equals(industry.getId())) {
                index++;
            }
        }
        return index;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        Industry industry = groups.get(groupPosition);
        // Rebuilds the filtered child list on each call. childPosition must be below
        // getChildrenCount, or get throws.
        List<Industry> _industries = new ArrayList<>();
        for(Industry i : industries)
        {
            if(i.getParentId().equals(industry.getId())) {
                _industries.add(i);
            }
        }
        return _industries.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groups.get(groupPosition).getId();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        Industry industry = groups.get(groupPosition);
        List<Industry> _industries = new ArrayList<>();
        for(Industry i : industries)
        {
            if(i.getParentId().equals(industry.getId())) {
                _industries.add(i);
            }
        }
        return _industries.get(childPosition).getId();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Rows are reused through the holder stored in the tag, so findViewById runs only when a
        // new row is inflated.
        GroupHolder groupHolder = null;
        if(convertView == null)
        {
            groupHolder = new GroupHolder();
            convertView = XL.inflate(context, R.layout.item_adapter_industry_group);
            groupHolder.industryIcon = (ImageView) convertView.findViewById(R.id.industryIcon);
            groupHolder.industryName = (TextView) convertView.findViewById(R.id.industryName);
            convertView.setTag(groupHolder);
        }else
        {
            groupHolder = (GroupHolder)convertView.getTag();
        }

        // The icon is set in both branches, so a recycled row never keeps the other state's icon.
        if(isExpanded) {
            groupHolder.industryIcon.setImageResource(R.mipmap.unfold_group);
        }else {
            groupHolder.industryIcon.setImageResource(R.mipmap.close_group);
        }
        Industry industry = groups.get(groupPosition);
        groupHolder.industryName.setText(industry.getIndustryName());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ItemHolder itemHolder = null;
        if(convertView == null)
        {
            itemHolder = new ItemHolder();
            convertView = XL.inflate(context, R.layout.item_adapter_industry_item);
            itemHolder.industryName = (TextView) convertView.findViewById(R.id.industryName);
            convertView.setTag(itemHolder);
        }else
        {
            itemHolder = (ItemHolder)convertView.getTag();
        }

        // Looks the child up through getChild, which repeats the parent scan for each child row
        // drawn.
        Industry industry = (Industry) getChild(groupPosition, childPosition);
        itemHolder.industryName.setText(industry.getIndustryName());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets taps on child rows reach the list's child click listener.
        return true;
    }

    class GroupHolder
    {
        public ImageView industryIcon;
        public TextView industryName;
    }

    class ItemHolder
    {
        public TextView industryName;
    }
}
