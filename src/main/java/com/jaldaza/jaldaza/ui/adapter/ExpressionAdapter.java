package com.jaldaza.jaldaza.ui.adapter;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.Expression;
import com.ralrerio.library.adapter.XLBaseAdapter;
import com.ralrerio.library.adapter.XLBaseViewHolder;
import com.ralrerio.library.utils.XL;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the emoji grid (7 columns): the page's emoji followed by a delete key, so the last
 * cell of every page is the delete key the callers test for. Cells are square, a seventh of the
 * screen width.
 */
public class ExpressionAdapter extends XLBaseAdapter<Expression> {

    public ExpressionAdapter(Context context, List<Expression> datas) {
        // The copy is made before super, so positions include the delete key: a page of 20 emoji
        // has 21 cells, with the delete key at index 20.
        super(context, withDelete(datas), R.layout.item_adapter_expression);
    }

    /**
     * A copy of the page's emoji with the delete key appended; the shared list is not changed.
     */
    private static List<Expression> withDelete(List<Expression> datas) {
        List<Expression> list = new ArrayList<>();
        if (datas != null) {
            list.addAll(datas);
        }
        // Always added last, so even a null or empty page has one cell, the delete key.
        list.add(new Expression("delete", R.drawable.rc_icon_emoji_delete));
        return list;
    }

    @Override
    public void convert(XLBaseViewHolder holder, Expression bean) {
        ImageView imageView = holder.getView(R.id.expression);
        imageView.setImageResource(bean.getId());
        // Integer division drops the remainder, for example 1080 px gives 154 px cells.
        int size = XL.getScreenWidth(mContext) / 7;
        FrameLayout box = holder.getView(R.id.box);
        // Set on every bind, replacing whatever size the item layout gives the box.
        box.setLayoutParams(new FrameLayout.LayoutParams(size, size));
    }
}
