/*
 * Fills item_contnacts_taker rows with an entry's city, name, phone and address using
 * BaseQuickAdapter. Tapping a row posts "ACTION_FINISH" on EventBus and clears the entry's
 * position. It then opens the add-recipient screen with the entry under "userSender" and finishes
 * the host. The delete button confirms in a dialog and then hands the entry object itself to the
 * OnDeleteListener. The edit button opens the edit screen with the entry under the same key.
 */
package com.jaldaza.jaldaza.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.TakeExpressInformation;
import com.jaldaza.jaldaza.ui.activity.express.AddRecipientsActivity;
import com.jaldaza.jaldaza.ui.activity.express.EditRecipientsActivity;
import com.jaldaza.jaldaza.widget.BatchDialog;

import io.rong.eventbus.EventBus;

import java.util.List;

public class TakerContactsAdapter extends BaseQuickAdapter<TakeExpressInformation, BaseViewHolder> {
    /**
     * Used to start screens and, on row taps, cast to Activity, so the context passed in must be
     * an Activity.
     */
    private Context mContext;
    private OnDeleteListener onDeleteListener;

    public TakerContactsAdapter(Context context, @Nullable List<TakeExpressInformation> data) {
        super(R.layout.item_contnacts_taker, data);
        this.mContext = context;
    }

    @Override
    protected void convert(final BaseViewHolder holder, final TakeExpressInformation item) {

        holder.setText(R.id.last_address, item.getCityName());
        holder.setText(R.id.contact_name, item.getTakeName());
        holder.setText(R.id.contact_phone, item.getTakePhone());
        holder.setText(R.id.details_address, item.getTakeAddress());
        // Records the bind position on the entity; a row tap clears it again before the entry is
        // sent on.
        item.setPosition(holder.getPosition());
        holder.setOnClickListener(R.id.item_click, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event goes out before the new screen starts and before this activity
                // finishes.
                EventBus.getDefault().post("ACTION_FINISH");
                item.setPosition(null);
                Intent intent = new Intent(mContext, AddRecipientsActivity.class);
                intent.putExtra("userSender", item);
                mContext.startActivity(intent);
                ((Activity) mContext).finish();
            }
        });
        holder.setOnClickListener(R.id.btn_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BatchDialog batchDialog = new BatchDialog(mContext).init().setDialogContent("确认删除？", null, null);
                batchDialog.setOnConfirmClickListener(new BatchDialog.OnConfirmClickListener() {
                    @Override
                    public void onConfirmClick() {
                        // Passes the entity rather than a position; the listener must already be
                        // set through setOnDeleteListeners.
                        onDeleteListener.setOnDeleteListener(item);
                    }
                });
                batchDialog.setCancelable(false);
                batchDialog.setCanceledOnTouchOutside(false);
                batchDialog.show();
            }
        });
        holder.setOnClickListener(R.id.btn_edit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, EditRecipientsActivity.class);
                // The entry is sent with its stored position intact, unlike the row tap, which
                // clears it first.
                intent.putExtra("userSender", item);
                mContext.startActivity(intent);
            }
        });

    }

    public interface OnDeleteListener {
        void setOnDeleteListener(TakeExpressInformation bean);
    }

    public void setOnDeleteListeners(OnDeleteListener deleteListener) {
        this.onDeleteListener = deleteListener;
    }
}
