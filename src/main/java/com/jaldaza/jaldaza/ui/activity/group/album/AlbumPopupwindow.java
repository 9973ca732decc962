/*
 * Popup with two rows, upload photo and new album, that forwards the tapped row to an
 * OnAlbumListener and dims the host activity while it is open. show anchors it below a view and
 * sets the window alpha to 0.4 with the dim flag; the dismiss listener restores alpha 1.0 and
 * clears the flag. The context must be an Activity, because setWindowAlpha casts it to one.
 * setOnAlbumListener must be called before a row can be tapped, since onClick uses the listener
 * directly.
 */
package com.jaldaza.jaldaza.ui.activity.group.album;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.jaldaza.jaldaza.R;
import com.ralrerio.library.utils.XL;

public class AlbumPopupwindow extends PopupWindow implements View.OnClickListener {

    private Context mContext;
    private LinearLayout upload;
    private LinearLayout newAlbum;

    private OnAlbumListener onAlbumListener;

    public AlbumPopupwindow(Context context) {
        this.mContext = context;
        init();
    }

    public static AlbumPopupwindow newInstance(Context context){
        AlbumPopupwindow window = new AlbumPopupwindow(context);
        return window;
    }

    private void init(){

        View inflate = XL.inflate(mContext, R.layout.album_popupwindow);
        upload = (LinearLayout) inflate.findViewById(R.id.upload_photo);
        upload.setOnClickListener(this);
        newAlbum = (LinearLayout) inflate.findViewById(R.id.new_album);
        newAlbum.setOnClickListener(this);
        inflate.measure(View.MeasureSpec.UNSPECIFIED,View.MeasureSpec.UNSPECIFIED);
        // Fixed width of 300 pixels; the height follows the content.
        this.setWidth(300);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setContentView(inflate);
        // Along with setOutsideTouchable and setFocusable, the background lets a touch outside the
        // popup or the back key dismiss it.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setOutsideTouchable(true);
        this.setFocusable(true);
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1.0f);
            }
        });
    }

    public AlbumPopupwindow show(View view,int xOff,int yOff){
        showAsDropDown(view,xOff,yOff);
        setWindowAlpha(0.4f);
        return this;
    }


    /**
     * Values outside 0 to 1 are ignored; exactly 1.0 clears the dim flag, and any other value sets
     * it.
     */
    private void setWindowAlpha(float alpha){
        if (alpha < 0.0f || alpha > 1.0f) {
            return ;
        }
        Window window = ((Activity)mContext).getWindow();
        WindowManager.LayoutParams windowLP = window.getAttributes();
        windowLP.alpha = alpha;
        if (alpha == 1.0f) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        window.setAttributes(windowLP);
    }

    @Override
    public void onClick(View view) {
        // Tells the listener which row was tapped, then dismisses the popup, which restores full
        // opacity through the dismiss listener.
        switch (view.getId()) {
            case R.id.upload_photo:
                onAlbumListener.setOnUploadClick();
                break;
            case R.id.new_album:
                onAlbumListener.setOnNewAlbumClick();
                break;
        }
        dismiss();
    }

    /**
     * Callbacks for the two rows: upload photo and new album.
     */
    public interface OnAlbumListener{
        void setOnUploadClick();
        void setOnNewAlbumClick();
    }

    public void setOnAlbumListener(OnAlbumListener onAlbumListener) {
        this.onAlbumListener = onAlbumListener;
    }
}
