package com.jaldaza.jaldaza.ui.activity.express;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.app.AppContext;
import com.jaldaza.jaldaza.entity.TakeExpressInformation;
import com.jaldaza.jaldaza.ui.adapter.RecipientsAdapter;
import com.jaldaza.jaldaza.widget.BatchDialog;
import com.ralrerio.library.ui.XLFragment;
import com.ralrerio.library.utils.XL;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * @描述 收件人信息: the recipients page of a batch send (BatchSendActivity, index 1).
 * The recipients live in the shared list AppContext.getTaker(), which SenderFragment reads when the
 * batch is committed; this page shows that same list object, adds to it what AddRecipientsActivity
 * posts on the bus, and removes rows one by one or in a batch (delete mode with check boxes).
 */
@ContentView(R.layout.fragment_recipients)
public class RecipientsFragment extends XLFragment implements RecipientsAdapter.OnDeleteListener {

    @ViewInject(R.id.txt_count)
    private TextView txt_count;
    @ViewInject(R.id.txt_manage)
    private TextView txt_manage;
    @ViewInject(R.id.list_recipients)
    private ListView list_recipients;
    @ViewInject(R.id.txt_empty)
    private TextView txt_empty;
    @ViewInject(R.id.btn_add)
    private LinearLayout btn_add;
    @ViewInject(R.id.layout_delete)
    private LinearLayout layout_delete;
    @ViewInject(R.id.check_all)
    private CheckBox check_all;
    @ViewInject(R.id.btn_delete)
    private TextView btn_delete;

    private RecipientsAdapter recipientsAdapter;
    /**
     * The shared taker list itself (not a copy), so SenderFragment sends what is shown here.
     */
    private List<TakeExpressInformation> takeList;
    /**
     * True while rows show check boxes for a batch delete.
     */
    private boolean deleteMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy: recipients saved on AddRecipientsActivity reach
        // onEvent while this page exists, even when its view is off screen.
        EventBus.getDefault().register(this);
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Creates and stores the shared list if there is none yet, so the adapter and
        // SenderFragment hold the same object.
        takeList = sharedList();
        recipientsAdapter = new RecipientsAdapter(mActivity, takeList, R.layout.item_recipients);
        recipientsAdapter.setOnDeleteListener(this);
        list_recipients.setAdapter(recipientsAdapter);
        list_recipients.setEmptyView(txt_empty);
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list may have been replaced or emptied elsewhere (a sent batch clears it).
        if (recipientsAdapter != null) {
            // Compares by reference: a different list object needs a new adapter, because an
            // adapter keeps the list it was built with.
            if (takeList != AppContext.getInstance().getTaker()) {
                takeList = sharedList();
                recipientsAdapter = new RecipientsAdapter(mActivity, takeList, R.layout.item_recipients);
                recipientsAdapter.setOnDeleteListener(this);
                // The new adapter takes over the current delete mode, so the rows match the bottom
                // bar.
                recipientsAdapter.showDelete(deleteMode);
                recipientsAdapter.itemClick(!deleteMode);
                list_recipients.setAdapter(recipientsAdapter);
            }
            refresh();
        }
    }

    /**
     * The shared list, created and stored first when there is none yet.
     */
    private List<TakeExpressInformation> sharedList() {
        List<TakeExpressInformation> list = AppContext.getInstance().getTaker();
        if (list == null) {
            list = new ArrayList<>();
            AppContext.getInstance().setTaker(list);
        }
        return list;
    }

    @Event({R.id.btn_add, R.id.txt_manage, R.id.check_all, R.id.btn_delete})
    private void setOnClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add:
                // A new recipient: AddRecipientsActivity posts the filled entry back on the bus.
                startActivity(new Intent(mActivity, AddRecipientsActivity.class));
                break;
            case R.id.txt_manage:
                // Entering delete mode needs at least one row. Leaving it is always allowed.
                if (!deleteMode && XL.isEmpty(takeList)) {
                    XL.toastInfo("请先添加收件人");
                    return;
                }
                setDeleteMode(!deleteMode);
                break;
            case R.id.check_all:
                // The check-all box marks or clears every row. refresh() then updates the count on
                // the delete button.
                recipientsAdapter.selectAll(check_all.isChecked());
                refresh();
                break;
            case R.id.btn_delete:
                deleteChecked();
                break;
        }
    }

    /**
     * Leaving delete mode clears all checks, so the next batch delete starts with none selected.
     */
    private void setDeleteMode(boolean delete) {
        deleteMode = delete;
        if (!delete) {
            recipientsAdapter.selectAll(false);
        }
        // Rows open their details only outside delete mode.
        recipientsAdapter.showDelete(delete);
        recipientsAdapter.itemClick(!delete);
        refresh();
    }

    private void deleteChecked() {
        final int checked = checkedCount();
        if (checked == 0) {
            XL.toastInfo("请选择要删除的收件人");
            return;
        }
        BatchDialog batchDialog = new BatchDialog(mActivity).init()
                .setDialogContent("确认删除选中的" + checked + "个收件人？", null, null);
        batchDialog.setOnConfirmClickListener(new BatchDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick() {
                // Removes through the iterator. A list.remove inside a for-each loop would throw
                // ConcurrentModificationException.
                Iterator<TakeExpressInformation> it = takeList.iterator();
                while (it.hasNext()) {
                    if (it.next().isChecked()) {
                        it.remove();
                    }
                }
                // Stays in delete mode only while rows remain. Deleting the last row leaves it,
                // and setDeleteMode also redraws.
                setDeleteMode(!takeList.isEmpty() && deleteMode);
            }
        });
        // The dialog closes only through its own buttons.
        batchDialog.setCancelable(false);
        batchDialog.setCanceledOnTouchOutside(false);
        batchDialog.show();
    }

    private int checkedCount() {
        int n = 0;
        for (TakeExpressInformation bean : takeList) {
            if (bean.isChecked()) n++;
        }
        return n;
    }

    /**
     * Redraws the rows and the count line, the manage text and the delete bar.
     */
    private void refresh() {
        // Can run before initData, for example when a bus event arrives first. The views are null
        // until injected.
        if (recipientsAdapter == null) {
            return;
        }
        recipientsAdapter.notifyDataSetChanged();
        if (txt_count == null) {
            return;
        }
        txt_count.setText("共" + takeList.size() + "个收件人");
        txt_manage.setText(deleteMode ? "完成" : "管理");
        layout_delete.setVisibility(deleteMode ? View.VISIBLE : View.GONE);
        btn_add.setVisibility(deleteMode ? View.GONE : View.VISIBLE);
        int checked = checkedCount();
        // An empty list never shows the check-all box as checked.
        check_all.setChecked(!takeList.isEmpty() && checked == takeList.size());
        btn_delete.setText("删除(" + checked + ")");
    }

    /**
     * 删除单个收件人 (the row's delete button, after its own confirmation).
     */
    @Override
    public void setOnDeleteListener(int position) {
        // Positions outside the list are ignored, but the screen is still redrawn.
        if (position >= 0 && position < takeList.size()) {
            takeList.remove(position);
        }
        refresh();
    }

    /**
     * A row's check box changed in delete mode.
     */
    @Override
    public void setOnCheckListener(TakeExpressInformation Bean) {
        refresh();
    }

    /**
     * EventBus: a recipient saved on AddRecipientsActivity. An entry that still carries a list
     * position replaces the row there; a new one (position cleared) is appended.
     */
    public void onEvent(TakeExpressInformation bean) {
        // Registered in onCreate, so an event can arrive before initData has set the list.
        if (takeList == null) {
            takeList = sharedList();
        }
        Integer position = bean.getPosition();
        // Saved entries start unchecked, so they never join a pending batch delete.
        bean.setChecked(false);
        // A null or out-of-range position, as after a batch delete shortened the list, appends
        // instead of replacing.
        if (position != null && position >= 0 && position < takeList.size()) {
            takeList.set(position, bean);
        } else {
            takeList.add(bean);
        }
        refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
