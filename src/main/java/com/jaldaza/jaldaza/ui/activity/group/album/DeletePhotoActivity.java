/*
 * Shows the photos of the album given by the "albumCode" extra in a grid with a checkbox per item,
 * and deletes the checked ones by id after a confirmation dialog. The adapter starts on an empty
 * list, and the fetch in initListener replaces its data. A code-0 reply fills the grid and shows
 * the delete bar; any other reply or a failed request hides the bar and shows a message instead.
 * The header checkbox and the item checkboxes stay in step both ways: "check all" pushes its state
 * to every item, and each item toggle calls back onCheckListener to recompute the header. A
 * successful delete posts "action_delete_photo" and finishes.
 */
package com.jaldaza.jaldaza.ui.activity.group.album;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.AnyEvent;
import com.jaldaza.jaldaza.entity.CrowdAlbumRoule;
import com.jaldaza.jaldaza.http.Http;
import com.jaldaza.jaldaza.http.XLRequest;
import com.jaldaza.jaldaza.ui.activity.group.album.adapter.DeletePhotoAdapter;
import com.ralrerio.library.dialog.XLDialog;
import com.ralrerio.library.dialog.view.XLLoadingDialog;
import com.ralrerio.library.entity.TitleBarTheme;
import com.ralrerio.library.ui.XLActivity;
import com.ralrerio.library.utils.XL;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_delete_photo)
public class DeletePhotoActivity extends XLActivity implements DeletePhotoAdapter.OnDeletePhotoListener{

    @ViewInject(R.id.gridView_delete)
    private GridView gridView;
    @ViewInject(R.id.check_box)
    private CheckBox checkBox;
    private DeletePhotoAdapter photoAdapter;
    /**
     * Replaced by the parsed server list; selection and deletion read the adapter's data through
     * getDatas, not this field.
     */
    private List<CrowdAlbumRoule> listalbum;
    @ViewInject(R.id.msg)
    private TextView msg;
    @ViewInject(R.id.delete_all)
    private RelativeLayout delete_all;

    private String albumCode;
    private XLLoadingDialog loadingDialog;

    @Override
    protected void initView(Bundle savedInstanceState) {
        whiteTheme = true;
        setTitleRes(R.string.deletePhoto);
        setTitleBarTheme(TitleBarTheme.HideRight);
        // Binds the @ViewInject fields and the @Event handler setClick to this activity.
        x.view().inject(this);

    }

    @Override
    protected void initData() {
        albumCode=getIntent().getStringExtra("albumCode");
        listalbum = new ArrayList<>();
        photoAdapter = new DeletePhotoAdapter(mContext, listalbum, R.layout.item_delete_photo);
        gridView.setAdapter(photoAdapter);
        // Lets item checkbox changes reach onCheckListener so the header checkbox can follow them.
        photoAdapter.setOnDeletePhotoListener(DeletePhotoActivity.this);

    }

    @Override
    protected void initListener() {
        super.initListener();
        // Requests the album's photos; the reply replaces the adapter's list or hides the delete
        // bar.
        getAllPhoto();
    }
    private void getAllPhoto() {
        XLRequest.allPhoto(albumCode, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    int code = jsonObject.getIntValue("code");
                    if (code == 0) {
                        delete_all.setVisibility(View.VISIBLE);
                        // The "message" field holds the photo array, which is serialized back to
                        // text and parsed into CrowdAlbumRoule objects.
                        listalbum = JSON.parseArray(jsonObject.getJSONArray("message").toJSONString(), CrowdAlbumRoule.class);
                        photoAdapter.update(listalbum);
                    }else{
                        msg.setText("暂无照片可删");
                        delete_all.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    // A parse error leaves the delete bar and message as they were before the
                    // reply.
                    e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int errorCode, String describe) {
            msg.setText("暂无照片可删");
            delete_all.setVisibility(View.GONE);
        }
    });
}

    @Event({R.id.check_all, R.id.delete_photo})
    private void setClick(View v) {
        switch (v.getId()) {
            case R.id.check_all:
                // The row flips the checkbox itself, and the new state is then applied to every
                // item.
                checkBox.setChecked(!checkBox.isChecked());
                photoAdapter.selectAll(checkBox.isChecked());
                break;
            case R.id.delete_photo:

                List<CrowdAlbumRoule> datas = photoAdapter.getDatas();
                final List<Integer> deleteDatas = new ArrayList<>();

                // Collects the ids of the checked items. For example, items with ids 5, 7 and 9,
                // where 5 and 9 are checked, give [5, 9], and the dialog then asks about 2 photos.
                for (CrowdAlbumRoule albumRoule : datas){
                    if (albumRoule.isChecked()){
                        deleteDatas.add(albumRoule.getId());
                    }
                }
                if (XL.isEmpty(deleteDatas)){
                    XL.toastInfo("请选择要删除的照片");
                    return;
                }
                // deleteDatas is final so the listener can capture it; deletion runs only when the
                // confirm listener fires.
                XLDialog.showMsg(mContext, "确定要删除这" + deleteDatas.size()+ "张片吗？", new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        deletePhoto(deleteDatas);
                    }
                });

                break;
        }
    }

    private void deletePhoto(List<Integer> deleteDatas) {
        loadingDialog = XLDialog.showLoading(mContext, "删除中");
        XLRequest.deletePhoto(deleteDatas, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                loadingDialog.dismiss();
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    int code = jsonObject.getIntValue("code");
                    if (code == 0){
                        XL.toastOk("删除成功");
                        AnyEvent anyEvent = new AnyEvent();
                        anyEvent.action = "action_delete_photo";
                        EventBus.getDefault().post(anyEvent);

                        // Closes only after a code-0 reply; any other code leaves the selection on
                        // screen.
                        finish();
                    }else{
                        XL.toastInfo("删除失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String describe) {
                loadingDialog.dismiss();
                XL.toastInfo("删除失败");
            }
        });
    }

    @Override
    public void onCheckListener() {
        // Starts true and is cleared by the first unchecked item. An empty list leaves it true, so
        // the header becomes checked.
        boolean isSelectorAll = true;
        for (CrowdAlbumRoule bean : photoAdapter.getDatas())
        {
            if (!bean.isChecked())
            {
                isSelectorAll = false;
                break;
            }
        }
        checkBox.setChecked(isSelectorAll);
    }
}
