/*
 * Binds recipient entries to list rows, in one of two modes chosen by flags. In delete mode each
 * row shows a checkbox whose state lives on the entry itself. Otherwise each row shows a delete
 * button and a copy button. Deleting asks for confirmation in a dialog and then reports the row
 * position to the registered OnDeleteListener. Copying opens the add screen with the entry.
 * Tapping the row body opens the details screen, but only while item clicks are enabled.
 */
package com.jaldaza.jaldaza.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.TakeExpressInformation;
import com.jaldaza.jaldaza.ui.activity.express.AddRecipientsActivity;
import com.jaldaza.jaldaza.ui.activity.express.RecipientsDetailsActivity;
import com.jaldaza.jaldaza.widget.BatchDialog;
import com.ralrerio.library.adapter.XLBaseAdapter;
import com.ralrerio.library.adapter.XLBaseViewHolder;

import java.util.List;

public class RecipientsAdapter extends XLBaseAdapter<TakeExpressInformation> {
    /**
     * When true, rows show the checkbox and hide the delete/copy group; it is changed through
     * showDelete, which also redraws.
     */
    private boolean delete;
    private OnDeleteListener onDeleteListener;
    private List<TakeExpressInformation> datas;
    /**
     * Starts true, so rows open the details screen until itemClick(false) is called.
     */
    private boolean isClick = true;

    public RecipientsAdapter(Context context, List<TakeExpressInformation> datas, int mLayoutId) {
        super(context, datas, mLayoutId);
        // Holds the list given to the constructor, so selectAll changes the checked flag on those
        // same entry objects.
        this.datas = datas;
    }

    public void showDelete(boolean delete) {
        this.delete = delete;
        notifyDataSetChanged();
    }

    /**
     * Sets the checked flag on every entry and redraws; convert then copies each flag into its row
     * checkbox.
     */
    public void selectAll(boolean selectAll) {
        for (TakeExpressInformation usedSenders : datas) {
            usedSenders.setChecked(selectAll);
        }
        notifyDataSetChanged();
    }

    public void itemClick(boolean isClick) {
        this.isClick = isClick;
        notifyDataSetChanged();
    }


    @Override
    public void convert(final XLBaseViewHolder holder, final TakeExpressInformation bean) {
        holder.setText(R.id.last_address, bean.getCityName());
        holder.setText(R.id.recipients_phone, bean.getTakePhone());
        holder.setText(R.id.recipients_name, bean.getTakeName());
        holder.setText(R.id.details_address, bean.getTakeAddress());
        // Stores the row's adapter position on the entity at each bind, so the value follows the
        // row the entry was last drawn in.
        bean.setPosition(holder.getPosition());
        holder.setClick(R.id.delete_recipients, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BatchDialog batchDialog = new BatchDialog(mContext).init().setDialogContent("确认删除？", null, null);
                batchDialog.setOnConfirmClickListener(new BatchDialog.OnConfirmClickListener() {
                    @Override
                    public void onConfirmClick() {
                        // The position is read when the confirm button is pressed, not at bind
                        // time; the listener must already be registered through
                        // setOnDeleteListener.
                        onDeleteListener.setOnDeleteListener(holder.getPosition());
                    }
                });
                batchDialog.setCancelable(false);
                batchDialog.setCanceledOnTouchOutside(false);
                batchDialog.show();
            }
        });
        holder.setClick(R.id.copy_recipients, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AddRecipientsActivity.class);
                // Clears the stored position on the shared entity before it goes into the intent;
                // the entry stays without a position until its next bind.
                bean.setPosition(null);
                intent.putExtra("userSender", bean);
                mContext.startActivity(intent);
            }
        });
        final LinearLayout itemclick = holder.getView(R.id.item_click);
        if (delete) {
            holder.setVisibility(R.id.check_delete, View.VISIBLE);
            holder.setVisibility(R.id.delete_copy, View.GONE);
            holder.setClick(R.id.check_delete, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the entry's flag, passes the entry to the listener, then redraws so
                    // the checkbox below picks up the new state.
                    if (bean.isChecked()) bean.setChecked(false);
                    else bean.setChecked(true);
                    onDeleteListener.setOnCheckListener(bean);
                    notifyDataSetChanged();
                }
            });
        } else {
            holder.setVisibility(R.id.check_delete, View.GONE);
            holder.setVisibility(R.id.delete_copy, View.VISIBLE);
        }
        final CheckBox checkBox = holder.getView(R.id.check_delete);
        // Applied on every bind in both modes, because a recycled row could otherwise keep another
        // entry's checkbox state.
        checkBox.setChecked(bean.isChecked());
        if (isClick) {
            itemclick.setClickable(true);
            // setOnClickListener also makes the view clickable; the else branch below turns
            // clickability off without removing the listener.
            itemclick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, RecipientsDetailsActivity.class);
                    intent.putExtra("takerInfo", bean);
                    mContext.startActivity(intent);
                }
            });
        }else{
            itemclick.setClickable(false);
        }

    }

    /**
     * Delete callbacks receive an adapter position; check callbacks receive the entry whose flag
     * was just toggled.
     */
    public interface OnDeleteListener {
        void setOnDeleteListener(int position);

        void setOnCheckListener(TakeExpressInformation Bean);
    }

    public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }
}
