/*
 * Shows the user's profile card with a QR code and shares that code as an image. refreshData
 * builds an add-friend URI, renders it into qrCodeBitmap and fills in the name, area, user code
 * and avatar. The Share action first saves the bitmap to the file in path, then picks a contact,
 * opens SendAir, or saves the picture. onActivityResult finishes the contact case (request code 1)
 * and the SendAir case (request code 4).
 */
package com.jaldaza.jaldaza.ui.activity.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.dialog.ShareDialog;
import com.jaldaza.jaldaza.entity.Contact;
import com.jaldaza.jaldaza.entity.User;
import com.jaldaza.jaldaza.ui.activity.air.SendAir;
import com.jaldaza.jaldaza.ui.activity.contact.ContactSingleSelector;
import com.ralrerio.library.dialog.XLDialog;
import com.ralrerio.library.entity.TitleBarTheme;
import com.ralrerio.library.ui.XLActivity;
import com.ralrerio.library.utils.XL;
import com.ralrerio.library.utils.glide.GlideUtils;
import com.ralrerio.library.widget.CircleImageView;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

import java.io.File;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_mine_qrcode)
public class MineQrCode extends XLActivity {

    @ViewInject(R.id.userHead)          CircleImageView     mUserHead;
    @ViewInject(R.id.loginUserName)     TextView            mNickName;
    @ViewInject(R.id.position)          TextView            mArea;
    @ViewInject(R.id.loginUserCode)     TextView            mUserCode;
    @ViewInject(R.id.qrCode)            ImageView           mQrCode;

    /**
     * File the QR bitmap was last saved to. It is set in the share dialog callback and read again
     * when the chosen contact is sent the image.
     */
    private String path;
    /**
     * Rebuilt on every refreshData call; when it is null the QR image view keeps its default
     * content.
     */
    private Bitmap qrCodeBitmap;

    @Override
    protected void initView(Bundle savedInstanceState) {
        whiteTheme=true;
        setTitleBarTheme(TitleBarTheme.ShowRightText);
        setTitleRes(R.string.myQRCode);
        setRightText(R.string.share);
    }

    @Override
    protected void initData() {
        refreshData();
    }

    private void refreshData(){
        User user = User.getUser();
        String url = "iXL://"+mContext.getApplicationInfo().processName;
        Uri uri = Uri.parse(url)
                .buildUpon()
                .appendPath("addFriend")
                .appendQueryParameter("userId",User.getUser().getLoginUserCode())
                .build();
        qrCodeBitmap = XL.createQRBitmap(uri.toString(),240,240);
        if (qrCodeBitmap!=null){
            mQrCode.setImageBitmap(qrCodeBitmap);
        }
        mNickName.setText(user.getLoginUserName());
        // The area line shows the user's city code, which AddressSelector fills with "province
        // city"; it is removed from the layout when empty.
        if (!XL.isEmpty(user.getCityCode())){
            mArea.setText(user.getCityCode());
        }else {
            mArea.setVisibility(View.GONE);
        }
        // An empty code shows placeholder text after the label instead of a blank.
        mUserCode.setText("喜来号:"+(XL.isEmpty(user.getXlCode())?"暂无设置":user.getXlCode()));
        if (user.getUserPhoto()!=null){
            GlideUtils.load(mContext,user.getUserPhoto(),mUserHead);
        }
    }

    @Override
    protected void onRightTextClick(View v) {
        ShareDialog.create(mContext).setOnOptionClickListener(new ShareDialog.OnOptionClickListener() {
            @Override
            public void onOptionClick(int position) {
                // Every option first writes the bitmap to the same fixed file, overwriting any
                // earlier copy. If saving fails, a toast is shown and nothing else happens.
                // Position 0 picks a contact with request code 1. Position 1 opens SendAir with
                // the share flag and the path under request code 4. Any other position saves the
                // picture.
                path = XL.getStoragePath()+"/jaldaza/images/qrcode.png";
                boolean flag = XL.saveBitmap(path,qrCodeBitmap);
                if (!flag){
                    XL.toastInfo("生成二维码图片失败!");
                    return;
                }
                if (position==0){
                    ContactSingleSelector.selector(MineQrCode.this,1);
                }else if (position==1){
                    Intent intent = new Intent(mContext,SendAir.class);
                    intent.putExtra("share",true);
                    intent.putExtra("path",path);
                    startActivityForResult(intent,4);
                }else {
                    XL.savePic(path);
                }
            }
        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode,resultCode,data);
        // Only RESULT_OK is handled. Request code 4 just confirms the share; request code 1 reads
        // the chosen Contact from the "contact" extra and asks for confirmation before sending.
        if (resultCode==RESULT_OK){
            if (requestCode==4) {
                XL.toastInfo("分享成功！");
            }else if (requestCode==1){
                final Contact contact= (Contact)data.getSerializableExtra("contact");
                XLDialog.showMsg(mContext, "是否发送给"+contact.getLoginUserName()+"?", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The same file Uri is passed for both ImageMessage arguments. The image
                        // is sent as a private conversation message to the contact's login code,
                        // with a toast on error and on success; the attach and progress callbacks
                        // do nothing.
                        ImageMessage imgMsg = ImageMessage.obtain(Uri.fromFile(new File(path)),Uri.fromFile(new File(path)));
                        RongIM.getInstance().sendImageMessage(Conversation.ConversationType.PRIVATE,contact.getLoginUserCode(),imgMsg,null,null,new RongIMClient.SendImageMessageCallback(){

                            @Override
                            public void onAttached(Message message) {

                            }

                            @Override
                            public void onError(Message message, RongIMClient.ErrorCode code) {
                                XL.toastInfo("发送失败");
                            }

                            @Override
                            public void onSuccess(Message message) {
                                XL.toastInfo("发送成功");
                            }

                            @Override
                            public void onProgress(Message message, int progress) {

                            }
                        });

                    }
                });

            }
        }
    }
}
