/*
 * Renders Dialogue messages as rows with content, creation date and an icon chosen by sender. For
 * messages from anyone other than the logged-in user, it shows a reply view. Tapping that view
 * passes the message to the ReturnMsgListener that the owning screen registers through
 * setReturnMsgListener.
 */
package com.jaldaza.jaldaza.ui.activity.express.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.Dialogue;
import com.jaldaza.jaldaza.entity.User;
import com.ralrerio.library.adapter.XLBaseAdapter;
import com.ralrerio.library.adapter.XLBaseViewHolder;
import com.ralrerio.library.utils.glide.GlideUtils;

import java.util.List;

public class LvHaveprintAdapter extends XLBaseAdapter<Dialogue> {



    public LvHaveprintAdapter(Context context, List<Dialogue> datas, int mLayoutId) {
        super(context, datas, mLayoutId);
    }

    @Override
    public void convert(XLBaseViewHolder holder, final Dialogue bean) {
            View tv_hf= holder.getView(R.id.tv_hf);
        // A message whose user code matches the logged-in user hides the reply view and gets
        // icon_express_yh. Every other message shows the reply view and gets icon_express_kf. Both
        // branches set visibility because rows are reused.
        if (User.getUser().getLoginUserCode().equals(bean.getUserCode())){
            tv_hf.setVisibility(View.GONE);
            GlideUtils.load(mContext, R.mipmap.icon_express_yh, (ImageView) holder.getView(R.id.iv_type_name));
            ((ImageView) holder.getView(R.id.iv_type_name)).setAdjustViewBounds(true);
        }else {
            tv_hf.setVisibility(View.VISIBLE);
            GlideUtils.load(mContext, R.mipmap.icon_express_kf, (ImageView) holder.getView(R.id.iv_type_name));
            ((ImageView) holder.getView(R.id.iv_type_name)).setAdjustViewBounds(true);
            holder.setText(R.id.tv_hf, "回复");
        }
        holder.setText(R.id.tv_content,bean.getContent());
        holder.setText(R.id.tv_creat_date,bean.getCreateDate());
        // The listener is attached on every row, but a GONE view receives no taps, so only other
        // users' messages reach the callback.
        tv_hf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnMsgListener.setOnReturnListener(bean);
            }
        });

    }
   /**
    * The click handler calls this without a null check, so it has to be registered before a reply
    * view can be tapped.
    */
   private ReturnMsgListener returnMsgListener;

    public interface ReturnMsgListener {
        void setOnReturnListener(Dialogue bean);
    }
    public void setReturnMsgListener(ReturnMsgListener returnMsgListener) {
        this.returnMsgListener = returnMsgListener;
    }
}
