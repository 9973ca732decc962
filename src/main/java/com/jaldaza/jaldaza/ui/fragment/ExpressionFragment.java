/*
 * Builds a paged emoji picker from two parallel resource arrays. One array holds drawables and is
 * looked up by name; the other holds integer codes. Each pair becomes an Expression whose code is
 * wrapped in brackets. The entries are split into pages of 20, each shown in a 7-column GridView
 * inside a ViewPager, with an extra delete cell appended to every page. Indicator dots follow the
 * selected page, and the checkbox shows or hides the container. Cell taps go to the host activity
 * if it implements OnExpressisonListener. That listener is captured in onAttach, pages are built
 * in initData, and initListener wires the listeners and sizes the pager.
 */
package com.jaldaza.jaldaza.ui.fragment;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.Expression;
import com.jaldaza.jaldaza.ui.adapter.ExpressionViewPagerAdapter;
import com.ralrerio.library.ui.XLFragment;
import com.ralrerio.library.utils.XL;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_expression)
public class ExpressionFragment extends XLFragment {
    @ViewInject(R.id.viewPager)
    ViewPager viewPager;
    @ViewInject(R.id.indicators)
    LinearLayout indicatorLayout;
    @ViewInject(R.id.checkBox)
    CheckBox checkBox;
    @ViewInject(R.id.container)
    LinearLayout container;


    /**
     * Stays null when the host activity does not implement the interface; taps are then ignored.
     */
    private OnExpressisonListener onExpressisonListener;

    /**
     * Holds one GridView per page, in page order, and is handed to the pager adapter.
     */
    private List<View> views;

    public static ExpressionFragment newInstance() {
        return new ExpressionFragment();
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);


        // Checks the base-class activity field, not the context argument.
        if (mActivity instanceof OnExpressisonListener) {
            onExpressisonListener = (OnExpressisonListener) mActivity;

        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        // The drawable array is resolved by name at runtime; if the two arrays differ in length,
        // the method logs and returns, leaving the pager without pages.
        TypedArray array = mActivity.getResources().obtainTypedArray(mActivity.getResources().getIdentifier("rc_emoji_res", "array", mActivity.getPackageName()));
        int[] codes = mActivity.getResources().getIntArray(R.array.rc_emoji_code);
        if (array.length() != codes.length) {
            XL.e("表情初始化失败!");
            return;
        }
        List<Expression> mDatas = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // A code of 5 becomes "[5]"; getResourceId falls back to -1 if an entry has no
            // resource.
            Expression expression = new Expression("[" + String.valueOf(codes[i]) + "]", array.getResourceId(i, -1));
            mDatas.add(expression);
        }

        int pageSize = 20;
        int pageCount;
        // Ceiling division: 45 emojis give 45/20 = 2, plus 1 = 3 pages, while 40 give exactly 2.
        if (array.length() % pageSize == 0) {
            pageCount = array.length() / pageSize;
        } else {
            pageCount = array.length() / pageSize + 1;
        }
        indicatorLayout.removeAllViews();
        for (int i = 0; i < pageCount; i++) {
            ImageView imageView = new ImageView(mActivity);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Layout margins are in pixels, so the dot spacing does not scale with density.
            lp.rightMargin = 5;
            imageView.setLayoutParams(lp);
            // The first dot starts focused to match the pager's initial page 0.
            if (i == 0) {
                imageView.setBackgroundResource(R.drawable.indicator_focus);
            } else {
                imageView.setBackgroundResource(R.drawable.indicator_defaut);
            }
            indicatorLayout.addView(imageView);
        }

        views = new ArrayList<>();
        // index is the start offset of page i in mDatas, advancing by 20 each page.
        for (int i = 0, index = 0; i < pageCount; i++, index += pageSize) {
            final GridView gridView = new GridView(mActivity);
            gridView.setNumColumns(7);
            final ExpressionAdapter adapter;
            // Only the last page of an uneven count takes the remainder; with 45 emojis the third
            // page gets subList(40, 45), which is 5 items, and the others get 20 each.
            if (array.length() % pageSize == 0) {
                adapter = new ExpressionAdapter(mDatas.subList(index, index + pageSize));
                gridView.setAdapter(adapter);
            } else {
                if (i == pageCount - 1) {
                    adapter = new ExpressionAdapter(mDatas.subList(index, array.length()));
                    gridView.setAdapter(adapter);
                } else {
                    adapter = new ExpressionAdapter(mDatas.subList(index, index + pageSize));
                    gridView.setAdapter(adapter);
                }
            }
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Expression expression= (Expression) parent.getItemAtPosition(position);
                    // The last cell of every page is the appended delete item: a full page has 21
                    // cells, so position 20 deletes, and a 5-emoji page deletes at position 5.
                    if (position == gridView.getCount() - 1) {
                        if (ExpressionFragment.this.onExpressisonListener!=null) {
                            ExpressionFragment.this.onExpressisonListener.onExpressisonDelete();
                        }
                    } else {
                        if (ExpressionFragment.this.onExpressisonListener!=null){
                            ExpressionFragment.this.onExpressisonListener.onExpressisonInpput(expression.getCode());
                        }
                    }
                }
            });
            views.add(gridView);
        }

        // Each page is passed to the adapter as an already built GridView.
        viewPager.setAdapter(new ExpressionViewPagerAdapter(views));
    }

    @Override
    protected void initListener() {

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    container.setVisibility(View.VISIBLE);
                }else{
                    container.setVisibility(View.GONE);
                }
            }
        });


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Resets every dot and then focuses the selected one; this relies on exactly one
                // dot existing per page.
                for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
                    indicatorLayout.getChildAt(i).setBackgroundResource(R.drawable.indicator_defaut);
                }
                indicatorLayout.getChildAt(position).setBackgroundResource(R.drawable.indicator_focus);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Replaces the pager's layout params completely; the width matches the parent.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,0);
        lp.width= ViewGroup.LayoutParams.MATCH_PARENT;
        // Sets the height to three rows of square cells, each one seventh of the screen width:
        // 1080 px gives 1080/7 = 154 (integer division) times 3 = 462. This fits a full page of 20
        // emojis plus delete in a 7-wide grid.
        lp.height=XL.getScreenWidth(mActivity)/7*3;
        viewPager.setLayoutParams(lp);
    }

    private class ExpressionAdapter extends BaseAdapter {

        private List<Expression> mDatas;

        private ExpressionAdapter(List<Expression> mDatas) {
            // Copies the slice into a new list before appending the delete item, so the shared
            // mDatas backing the subList is not modified. A null argument leaves the list null.
            if (mDatas!=null) {
                this.mDatas = new ArrayList<>();
                this.mDatas.addAll(mDatas);
                this.mDatas.add(new Expression("delete",R.drawable.rc_icon_emoji_delete));
            }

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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // Inflates a cell only when no recycled view is offered; otherwise it reuses the
            // holder stored in the tag.
            if (convertView == null) {
                holder = new Holder();
                convertView = XL.inflate(mActivity, R.layout.item_adapter_expression);
                holder.box= (FrameLayout) convertView.findViewById(R.id.box);
                holder.imageView = (ImageView) convertView.findViewById(R.id.expression);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            holder.imageView.setImageResource(mDatas.get(position).getId());
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(0, 0);
            // Sizes each cell as a square one seventh of the screen width, matching the seven grid
            // columns and the pager height.
            lp.width = XL.getScreenWidth(mActivity)/7;
            lp.height = XL.getScreenWidth(mActivity)/7;
            holder.box.setLayoutParams(lp);
            return convertView;
        }


        private class Holder {
            public FrameLayout box;
            public ImageView imageView;
        }
    }

    public interface OnExpressisonListener {
        void onExpressisonInpput(String code);

        void onExpressisonDelete();
    }
}
