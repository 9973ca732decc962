/*
 * Supplies a sticky-header contact list: the BaseAdapter methods give the rows and the
 * StickyListHeadersAdapter methods give the headers. The list passed to the constructor or to
 * update is held by reference, and null is replaced by an empty list so getCount never fails.
 * Header and row views are inflated once, and their child views are cached in a holder kept as the
 * view tag, so recycled views skip findViewById.
 */
package com.jaldaza.jaldaza.ui.activity.contact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.Contact;
import com.ralrerio.library.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class ContactStickyAdapter extends BaseAdapter implements StickyListHeadersAdapter {


    private Context mContext;
    private LayoutInflater mInflater;
    private List<Contact> mDatas;

    public ContactStickyAdapter(Context context, List<Contact> data) {
        mContext = context;
        // Keeps the caller's list itself, not a copy, so later changes to it show once
        // notifyDataSetChanged runs.
        mDatas = data == null ? new ArrayList<Contact>() : data;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the whole list and redraws; passing null empties the list.
     */
    public void update(List<Contact> data) {
        mDatas = data == null ? new ArrayList<Contact>() : data;
        notifyDataSetChanged();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        ViewHolderHead viewHolder;

        if (convertView == null) {

            viewHolder = new ViewHolderHead();
            // Inflating with a null parent means layout params declared on the layout's root are
            // not applied.
            convertView = mInflater.inflate(R.layout.item_adapter_contact_header, null);
            viewHolder.mHeadText = (TextView) convertView.findViewById(R.id.headText);


            convertView.setTag(viewHolder);
        } else {
            // A recycled header already carries the holder set on the inflate path.
            viewHolder = (ViewHolderHead) convertView.getTag();
        }
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Every position returns the same id, 0, so all rows fall into one section under a single
        // header.
        return 0;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids change whenever the list is reordered or replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_adapter_contact, null);
            viewHolder.mPhoto = (CircleImageView) convertView.findViewById(R.id.userPhoto);
            viewHolder.mNameText = (TextView) convertView.findViewById(R.id.loginUserName);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row reuses the holder stored in its tag when it was inflated.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        return convertView;
    }

    private class ViewHolderHead {
        public TextView mHeadText;
    }

    private class ViewHolder {
        public CircleImageView mPhoto;
        public TextView mNameText;
    }
}
