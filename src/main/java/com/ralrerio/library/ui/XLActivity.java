package com.ralrerio.library.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrerio.library.R;
import com.ralrerio.library.entity.TitleBarTheme;

import org.xutils.x;

/**
 * Base activity. The theme has no action bar, so the activity draws its own title bar (back icon,
 * title, right text, right icon) above the content. Content comes from xUtils injection
 * ({@code @ContentView}) or from setContentView(layout); either way it is placed under the title bar,
 * which keeps its state when content is set again.
 * <p>
 * Order in onCreate: title bar, injection, {@link #initView}, title bar colours ({@link #whiteTheme}),
 * {@link #initData}, {@link #initListener} (listeners bind to what initData made, e.g. adapters).
 */
public abstract class XLActivity extends AppCompatActivity {

    protected Context mContext;
    /** White title bar with dark text and back icon; set it in initView. */
    protected boolean whiteTheme;
    /** Colour the status bar like the title bar (or with setTint); clear it to keep the system colour. */
    protected boolean steep = true;

    protected ImageView leftIcon;
    /** The right-hand part of the title bar, holding rightText and rightIcon. */
    protected View rightBtn;
    protected TextView rightText;
    protected ImageView rightIcon;
    private View titleBar;
    private TextView titleText;
    private FrameLayout contentFrame;
    private int contentLayoutId;
    private int tintColor;
    private boolean tintSet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        ensureFrame();
        x.view().inject(this);
        initView(savedInstanceState);
        applyTheme();
        initData();
        initListener();
    }

    protected abstract void initView(Bundle savedInstanceState);

    protected void initListener() {
    }

    protected abstract void initData();

    private void ensureFrame() {
        if (contentFrame != null) return;
        View root = LayoutInflater.from(this).inflate(R.layout.xl_activity_base, null);
        titleBar = root.findViewById(R.id.xl_title_bar);
        leftIcon = (ImageView) root.findViewById(R.id.xl_left_icon);
        titleText = (TextView) root.findViewById(R.id.xl_title);
        rightBtn = root.findViewById(R.id.xl_right_btn);
        rightText = (TextView) root.findViewById(R.id.xl_right_text);
        rightIcon = (ImageView) root.findViewById(R.id.xl_right_icon);
        contentFrame = (FrameLayout) root.findViewById(R.id.xl_content);
        titleText.setText(getTitle());
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!onLeftClick()) onBackPressed();
            }
        });
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightTextClick(v);
            }
        });
        rightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightIconClick(v);
            }
        });
        super.setContentView(root);
    }

    /**
     * Puts the layout under the title bar. Setting the same layout again (a second injection) keeps
     * the views already there.
     */
    @Override
    public void setContentView(int layoutResID) {
        ensureFrame();
        if (layoutResID == contentLayoutId && contentFrame.getChildCount() > 0) return;
        contentFrame.removeAllViews();
        LayoutInflater.from(this).inflate(layoutResID, contentFrame, true);
        contentLayoutId = layoutResID;
    }

    private void applyTheme() {
        if (!whiteTheme) return;
        titleBar.setBackgroundColor(Color.WHITE);
        int dark = ContextCompat.getColor(this, R.color.color_222222);
        titleText.setTextColor(dark);
        rightText.setTextColor(dark);
        leftIcon.setImageResource(R.drawable.xl_icon_back_dark);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (!steep || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;
        int color = tintSet ? tintColor
                : (whiteTheme ? Color.WHITE : ContextCompat.getColor(this, R.color.xl_title_bar_bg));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && isLight(color)) {
            View decor = getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    private static boolean isLight(int color) {
        return Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114 > 186000;
    }

    /**
     * Status bar colour (a colour resource) for screens whose top is not the title bar.
     */
    protected void setTint(int colorRes) {
        tintColor = ContextCompat.getColor(this, colorRes);
        tintSet = true;
    }

    /**
     * Which parts of the title bar show; see {@link TitleBarTheme}.
     */
    protected void setTitleBarTheme(TitleBarTheme theme) {
        ensureFrame();
        boolean bar = true, left = true, title = true, text = false, icon = false;
        switch (theme) {
            case ShowAll:
                text = true;
                icon = true;
                break;
            case ShowRightIcon:
                icon = true;
                break;
            case ShowRightText:
                text = true;
                break;
            case HideAll:
                left = false;
                title = false;
                break;
            case HideLeft:
                left = false;
                text = true;
                icon = true;
                break;
            case HideRight:
                break;
            case HideBoth:
                left = false;
                break;
            case HideSelf:
                bar = false;
                break;
        }
        titleBar.setVisibility(bar ? View.VISIBLE : View.GONE);
        leftIcon.setVisibility(left ? View.VISIBLE : View.GONE);
        titleText.setVisibility(title ? View.VISIBLE : View.INVISIBLE);
        rightBtn.setVisibility(text || icon ? View.VISIBLE : View.GONE);
        rightText.setVisibility(text ? View.VISIBLE : View.GONE);
        rightIcon.setVisibility(icon ? View.VISIBLE : View.GONE);
    }

    protected void setTitleRes(int titleRes) {
        setTitle(titleRes);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (titleText != null) titleText.setText(title);
    }

    protected void setRightText(int textRes) {
        ensureFrame();
        rightText.setText(textRes);
    }

    protected void setRightText(String text) {
        ensureFrame();
        rightText.setText(text);
    }

    protected void setRightIcon(int iconRes) {
        ensureFrame();
        rightIcon.setImageResource(iconRes);
    }

    /**
     * The back icon was tapped. Return true when handled; otherwise the activity goes back
     * (onBackPressed).
     */
    protected boolean onLeftClick() {
        return false;
    }

    protected void onRightTextClick(View v) {
    }

    protected void onRightIconClick(View v) {
    }

    public void toActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }
}
