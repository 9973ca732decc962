/*
 * Wraps a single content view and adds an emoji panel under it, made of a toggle checkbox, a paged
 * grid of emoji images and a row of page indicators. After inflation it checks the child count,
 * inflates the panel, builds one GridView per page of up to 20 emoji, and wires the checkbox and
 * page listener. This order matters, because the later steps use views found in the first. Taps
 * are reported through OnExpressisonListener as either a bracketed code to insert or a delete
 * request. Showing the grid hides the soft keyboard, and a drop in height collapses it again.
 */
package com.jaldaza.jaldaza.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.Expression;
import com.jaldaza.jaldaza.ui.adapter.ExpressionAdapter;
import com.jaldaza.jaldaza.ui.adapter.ExpressionViewPagerAdapter;
import com.ralrerio.library.utils.XL;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 自定义LinearLayout布局，其中唯一的child必须为显示内容，表情面板添加在其下方
 *
 */

public class ExpressionLinearlayout extends LinearLayout{

    /** 自定义，表情录入 */
     private  OnExpressisonListener onExpressisonListener;
    /** 控制表情面板显示 */
    private CheckBox checkBox;
    /** 表情容器 */
    private LinearLayout container;
    /** ViewPager */
    private ViewPager viewPager;
    /** 指示器容器 */
    private LinearLayout indicatorLayout;
    /** 表情界面 */
    private View expressionView;
    /** 每页表情的GridView */
    private List<View> views;

    public ExpressionLinearlayout(Context context) {
        super(context);
        // The weight that initView gives the content child works along the orientation, so
        // vertical is needed for it to act on height.
        setOrientation(VERTICAL);
    }

    public ExpressionLinearlayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);//必须带这句代码，否则没效果
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        init();
    }


    private void init() {
        // initExpression and initListener use checkBox, container, viewPager and indicatorLayout,
        // which initView assigns, so this call must come first.
        initView();
        initExpression();
        initListener();
    }

    /**
     * 初始化VIew
     */
    private void initView() {
        //判断childCount数
        if (getChildCount()!=1) {
            // Exactly one declared child is allowed, since index 0 is later treated as the content
            // and the panel is appended after it.
            throw new RuntimeException("the layout's Children must be had one");
        }
        expressionView = View.inflate(getContext(), R.layout.view_expression, null);
        checkBox = (CheckBox) expressionView.findViewById(R.id.checkBox);
        container =(LinearLayout) expressionView.findViewById(R.id.container);
        viewPager =(ViewPager) expressionView.findViewById(R.id.viewPager);
        indicatorLayout =(LinearLayout) expressionView.findViewById(R.id.indicators);
        // After this call the panel is child 1, so the content is still child 0 for the layout
        // params below.
        addView(expressionView);

        //设置weight=1
        LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Height 0 with weight 1 makes the content take whatever height is left after the panel is
        // measured.
        layoutParams.height=0;
        layoutParams.weight=1;
        getChildAt(0).setLayoutParams(layoutParams);
    }

    /**
     * 读取表情图资源（rc_emoji_res）和表情code（R.array.rc_emoji_code），两者数量一致时
     * 将每个表情的code和资源放入集合，每20个一页创建GridView，最后显示在ViewPager上面
     */
    private void initExpression() {
        // The image array is looked up by name at runtime, while the codes come from
        // R.array.rc_emoji_code; entry i of each is paired with entry i of the other.
        TypedArray array = getContext().getResources().obtainTypedArray(getContext().getResources().getIdentifier("rc_emoji_res", "array", getContext().getPackageName()));

        int[] codes = getContext().getResources().getIntArray(R.array.rc_emoji_code);
        // A size mismatch logs an error and leaves the pager with no adapter and no indicators,
        // though initListener still runs afterwards.
        if (array.length() != codes.length) {
            XL.e("表情初始化失败!");
            return;
        }
        //每个表情对应的资源id
        List<Expression> mDatas = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // Each code becomes a bracketed string, so code 42 becomes "[42]". getResourceId
            // yields -1 when an entry is not a resource.
            Expression expression = new Expression("[" + String.valueOf(codes[i]) + "]", array.getResourceId(i, -1));
            mDatas.add(expression);
        }
        // The page count is the length divided by 20, rounded up. For example, 95 emoji give 95/20
        // = 4 full pages plus 1 for the remaining 15, so 5 pages.
        int pagerCount = 0;
        //每20个一组
        if (array.length() % 20 == 0) {
            pagerCount = array.length() / 20;
        } else {
            pagerCount = array.length() / 20 + 1;
        }
        //指示器
        indicatorLayout.removeAllViews();
        for (int i = 0; i < pagerCount; i++) {
            ImageView imageView = new ImageView(getContext());
            LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.rightMargin = 5;
            imageView.setLayoutParams(layoutParams);
            // The first indicator starts focused to match page 0, the page the ViewPager shows
            // first.
            if (i == 0) {
                imageView.setBackgroundResource(R.drawable.indicator_focus);
            } else {
                imageView.setBackgroundResource(R.drawable.indicator_defaut);
            }
            indicatorLayout.addView(imageView);
        }
        //表情填充
        views = new ArrayList<>();
        int startLine = 0;
        for (int i = 0; i < pagerCount; i++) {
            final GridView gridView = new GridView(getContext());
            // Twenty emoji plus the delete cell that the adapter appends fill 21 cells, three rows
            // of seven columns.
            gridView.setNumColumns(7);//7列
            // When the length is a multiple of 20, every page takes 20 entries. Otherwise only the
            // last page takes the remainder, from startLine to the end. With 95 entries the pages
            // cover 0-20, 20-40, 40-60, 60-80 and 80-95.
            if (array.length() % 20 == 0) {
                int endLine = startLine + 20;
                // subList returns a view over mDatas. mDatas is not changed after this point, so
                // the pages share its elements.
                ExpressionAdapter adapter = new ExpressionAdapter(getContext(), mDatas.subList(startLine, endLine));
                gridView.setAdapter(adapter);
                startLine = endLine;
            } else {
                if (i == pagerCount - 1) {
                    ExpressionAdapter adapter = new ExpressionAdapter(getContext(), mDatas.subList(startLine, array.length()));
                    gridView.setAdapter(adapter);
                } else {
                    int endLine = startLine + 20;
                    ExpressionAdapter adapter = new ExpressionAdapter(getContext(), mDatas.subList(startLine, endLine));
                    gridView.setAdapter(adapter);
                    startLine = endLine;
                }
            }
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Expression expression = (Expression) parent.getItemAtPosition(position);
                    // The last cell of each page is the delete key the adapter appends.
                    if (position == gridView.getCount() - 1) {
                        // With no listener set, taps do nothing.
                        if (onExpressisonListener!=null) {
                            onExpressisonListener.onExpressisonDelete();
                        }
                    } else  {
                        if (onExpressisonListener!=null) {
                            // The code passed on is the bracketed form built above, such as
                            // "[42]".
                            onExpressisonListener.onExpressisonInpput(expression.getCode());
                        }
                    }
                }
            });
            views.add(gridView);
        }

        ExpressionViewPagerAdapter expressionViewPagerAdapter = new ExpressionViewPagerAdapter(views);
        viewPager.setAdapter(expressionViewPagerAdapter);
    }


    /**
    * 添加监听器
    */
    private void initListener() {
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking shows the grid container and hides the keyboard; unchecking only hides
                // the container.
                if (isChecked) {
                    container.setVisibility(VISIBLE);
                    //影藏键盘
                    hideSoft();
                } else {
                    container.setVisibility(GONE);
                }
            }
        });

        //ViewPager监听器
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                // All indicators are reset first, then the one at the new position is focused.
                // This relies on there being one indicator per page, which initExpression creates.
                for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
                    indicatorLayout.getChildAt(i).setBackgroundResource(R.drawable.indicator_defaut);
                }
                indicatorLayout.getChildAt(position).setBackgroundResource(R.drawable.indicator_focus);
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        LinearLayout.LayoutParams layoutParams = new LayoutParams(0, 0);
        layoutParams.width = LayoutParams.MATCH_PARENT;
        // Integer arithmetic: a value of 1080 from XL.getScreenWidth gives 1080 / 7 = 154, times 3
        // = 462 pixels of pager height.
        layoutParams.height = XL.getScreenWidth(getContext()) / 7 * 3;//3行
        viewPager.setLayoutParams(layoutParams);
    }

    /**
     * 高度变小（键盘弹出）时收起表情容器
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // oldh is 0 on the first layout, so that pass is skipped. Requiring an unchanged width
        // also leaves out size changes where the width moves.
        if (oldh!=0&&w==oldw) {
            if (h<oldh) {
                // The panel view is kept visible, and only the grid container is hidden.
                expressionView.setVisibility(VISIBLE);
                container.setVisibility(GONE);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setOnExpressisonListener(OnExpressisonListener onExpressisonListener) {
        this.onExpressisonListener = onExpressisonListener;
    }

    public interface OnExpressisonListener {
        /** 输入 */
        public void onExpressisonInpput(String code);
        /** 删除 */
        public void onExpressisonDelete();
       
    }

    /**
     * 影藏键盘
     */
    private void hideSoft() {
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // This cast requires an Activity context. With no focused view there is no window token to
        // pass, so nothing is done.
        View focus = ((Activity) getContext()).getCurrentFocus();
        if (focus == null) {
            return;
        }
        inputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
