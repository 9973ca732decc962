/*
 * Builds a full-width emoji picker that slides in at the bottom of the screen. The constructor
 * runs three steps in order: build the window, then load the data, then attach the listeners. The
 * data step pairs each drawable in the rc_emoji_res array with a number from rc_emoji_code, splits
 * the pairs into pages of 20 shown in 7-column grids inside a ViewPager, and adds one indicator
 * dot per page. Grid clicks go to the context only when it implements OnExpressisonListener.
 */
package com.jaldaza.jaldaza.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.Expression;
import com.jaldaza.jaldaza.ui.adapter.ExpressionAdapter;
import com.jaldaza.jaldaza.ui.adapter.ExpressionViewPagerAdapter;
import com.jaldaza.jaldaza.ui.fragment.ExpressionFragment;
import com.ralrerio.library.utils.XL;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.view_expression)
public class ExpressionDialog extends Dialog {

    /**
     * Must be an Activity, because initView casts it to reach the window manager.
     */
    private Context mContext;
    @ViewInject(R.id.container)
    LinearLayout container;
    @ViewInject(R.id.viewPager)
    ViewPager viewPager;
    @ViewInject(R.id.indicators)
    LinearLayout indicatorLayout;
    private List<View> views;
    /**
     * Stays null when the context does not implement the listener, and then grid clicks have no
     * effect.
     */
    private ExpressionFragment.OnExpressisonListener onExpressisonListener;

    public ExpressionDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        if (mContext instanceof ExpressionFragment.OnExpressisonListener) {
            onExpressisonListener = (ExpressionFragment.OnExpressisonListener) mContext;
        }
        // Runs in the constructor, so the dialog is fully built when the constructor returns;
        // create only wraps the constructor.
        init();
    }

    public ExpressionDialog(Context context) {
        this(context, R.style.XlMsgDialogTheme);
    }

    public static ExpressionDialog create(Context context) {
        return new ExpressionDialog(context);
    }

    private void init() {
        initView();
        initData();
        initListener();
    }

    private ExpressionDialog initView() {
        // 加载XML
        setContentView(R.layout.view_expression);
        // Found by hand right after setContentView. initData and initListener both rely on these
        // two views being non-null.
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        indicatorLayout = (LinearLayout) findViewById(R.id.indicators);
        // 加载宽度
        Window window = this.getWindow();
        WindowManager wm = (WindowManager) ((Activity) mContext).getWindowManager();
        Display display = wm.getDefaultDisplay();
        WindowManager.LayoutParams p = window.getAttributes();
        p.width = display.getWidth();
        window.setAttributes(p);
        // 无背景色
        window.setDimAmount(0);
        // 加载位置底部
        window.setGravity(Gravity.BOTTOM);
        // 设置进入退出动画
        window.setWindowAnimations(R.style.BottomDialogAnimation);
        return this;
    }

    public void initData() {
        /*** 加载表情资源 */
        TypedArray emoji = mContext.getResources()
                .obtainTypedArray(mContext.getResources().getIdentifier("rc_emoji_res", "array", mContext.getPackageName()));
        int[] rc_emoji_code = mContext.getResources().getIntArray(R.array.rc_emoji_code);
        // The two arrays must be the same length. On a mismatch the error is logged and the
        // ViewPager gets no adapter, so no pages or dots appear.
        if (emoji.length() != rc_emoji_code.length) {
            XL.e("表情初始化失败!");
        } else {
            List<Expression> mDatas = new ArrayList<Expression>();
            for (int i = 0; i < emoji.length(); i++) {
                // The code wraps the number in brackets, for example 128512 becomes "[128512]".
                // getResourceId returns -1 for an entry that is not a resource.
                Expression expression = new Expression("[" + String.valueOf(rc_emoji_code[i]) + "]", emoji.getResourceId(i, -1));
                mDatas.add(expression);
            }

            int pageSize = 20;
            int atotal;                         // 页数

            // Page count is rounded up. For 45 emoji, 45/20 is 2 with a remainder of 5, giving 3
            // pages; 40 emoji give exactly 2 pages.
            if (emoji.length() % pageSize == 0) {
                atotal = emoji.length() / pageSize;
            } else {
                atotal = emoji.length() / pageSize + 1;
            }
            // Clears any existing dots, because initData is public and can run again.
            indicatorLayout.removeAllViews();
            for (int i = 0; i < atotal; i++) {
                ImageView imageView = new ImageView(mContext);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.rightMargin = 5;
                imageView.setLayoutParams(layoutParams);
                // The first dot starts highlighted, matching the ViewPager's initial page 0.
                if (i == 0) {
                    imageView.setBackgroundResource(R.drawable.indicator_focus);
                } else {
                    imageView.setBackgroundResource(R.drawable.indicator_defaut);
                }
                indicatorLayout.addView(imageView);
            }

            views = new ArrayList<>();
            int startIndex = 0;

            for (int i = 0; i < atotal; i++) {
                final GridView gridView = new GridView(mContext);
                // 每页7列
                gridView.setNumColumns(7);
                // When the count divides evenly, every page takes a full 20-item slice. Otherwise
                // the last page takes whatever remains. With 45 emoji the slices are [0,20),
                // [20,40) and [40,45).
                if (emoji.length() % pageSize == 0) {
                    int endIndex = startIndex + pageSize;

                    ExpressionAdapter adapter = new ExpressionAdapter(mContext, mDatas.subList(startIndex, endIndex));
                    gridView.setAdapter(adapter);

                    startIndex = endIndex;
                } else if (i == atotal - 1) {
                    ExpressionAdapter adapter = new ExpressionAdapter(mContext, mDatas.subList(startIndex, emoji.length()));
                    gridView.setAdapter(adapter);
                } else {
                    int endIndex = startIndex + pageSize;
                    ExpressionAdapter adapter = new ExpressionAdapter(mContext, mDatas.subList(startIndex, endIndex));
                    gridView.setAdapter(adapter);

                    startIndex = endIndex;
                }

                // The last position the adapter reports is handled as delete; every other position
                // sends that Expression's code. Capturing gridView as final lets each listener
                // compare against its own page's count.
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Expression expression = (Expression) parent.getItemAtPosition(position);

                        if (position == gridView.getCount() - 1) {          // 删除键
                            if (onExpressisonListener != null) {
                                onExpressisonListener.onExpressisonDelete();
                            }
                        } else {                                            // 表情键
                            if (onExpressisonListener != null) {
                                onExpressisonListener.onExpressisonInpput(expression.getCode());
                            }
                        }
                    }
                });
                views.add(gridView);
            }
            viewPager.setAdapter(new ExpressionViewPagerAdapter(views));
        }
    }

    private void initListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // 遍历更新底部指示器
                for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
                    indicatorLayout.getChildAt(i).setBackgroundResource(
                            R.drawable.indicator_defaut);
                }
                indicatorLayout.getChildAt(position).setBackgroundResource(
                        R.drawable.indicator_focus);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0,0);
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        // Sets the height to three rows of cells that are one seventh of the screen width each.
        // Integer division happens first: a 1080px screen gives 154 × 3 = 462px.
        layoutParams.height = (XL.getScreenWidth(getContext()) / 7) * 3;
        viewPager.setLayoutParams(layoutParams);
    }
}
