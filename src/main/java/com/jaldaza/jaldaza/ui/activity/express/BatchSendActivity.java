/*
 * Shows the batch-send screen as two swipeable tabs, a sender page and a recipient page, both
 * built once by an inner pager adapter. The title-bar text opens FileImportActivity. The activity
 * registers on the event bus when its view is set up and unregisters in onDestroy; in between, an
 * AnyEvent with action "fragment_change" jumps the pager to the recipient tab. The title-bar back
 * button and the hardware back key both run one exit check, which asks for confirmation while
 * AppContext's shared recipient list holds entries and empties that list on confirm.
 */
package com.jaldaza.jaldaza.ui.activity.express;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.app.AppContext;
import com.jaldaza.jaldaza.entity.AnyEvent;
import com.jaldaza.jaldaza.entity.TakeExpressInformation;
import com.jaldaza.jaldaza.menu.FloatingView;
import com.ralrerio.library.dialog.XLDialog;
import com.ralrerio.library.entity.TitleBarTheme;
import com.ralrerio.library.ui.XLActivity;
import com.ralrerio.library.utils.XL;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 批量发件基本信息界面
 */
@ContentView(R.layout.activity_batch_send)
public class BatchSendActivity extends XLActivity {

    @ViewInject(R.id.tabs_batch)
    private TabLayout tabs_batch;
    @ViewInject(R.id.viewPager_batch)
    private ViewPager viewPager_batch;

    @Override
    protected void initView(Bundle savedInstanceState) {
        whiteTheme = true;
        setTitleBarTheme(TitleBarTheme.ShowRightText);
        setTitleRes(R.string.batchSend);
        setRightText(R.string.infoImport);
        // Registration here is paired with the unregister in onDestroy, so the bus stops
        // delivering onEvent once the activity is gone.
        EventBus.getDefault().register(this);
        FloatingView.hide();
    }

    @Override
    protected void initData() {
        rightText.setTextColor(getResources().getColor(R.color.color_theme_e6262e));

        //TabLayout的设置
        tabs_batch.setTabMode(1);
        BatchAdapter batchAdapter = new BatchAdapter(getSupportFragmentManager());
        viewPager_batch.setAdapter(batchAdapter);
        tabs_batch.setupWithViewPager(viewPager_batch);
        // A limit of 2 covers both pages, so swiping between sender and recipient never tears down
        // the other fragment's view and its typed input.
        viewPager_batch.setOffscreenPageLimit(2);

    }

    @Override
    protected void onRightTextClick(View v) {
        super.onRightTextClick(v);
        toActivity(FileImportActivity.class);
    }

    @Override
    protected boolean onLeftClick() {
        backBatch();
        return true;
    }

    private void backBatch() {
        // A null or empty list is replaced by an empty one, so the size check below cannot throw.
        List<TakeExpressInformation> taker = AppContext.getInstance().getTaker();
        if (XL.isEmpty(taker)) {
            taker = new ArrayList<>();
        }
        // With, say, three recipients already added, the dialog appears, and confirming replaces
        // the list with an empty one before finishing; with zero entries the screen closes at
        // once.
        if (taker.size() > 0) {
            XLDialog.showMsg(mContext, "确定退出当前页面吗？", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppContext.getInstance().setTaker(new ArrayList<TakeExpressInformation>());
                    BatchSendActivity.this.finish();
                }
            });
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a press is handled, so holding back does not open repeated
        // dialogs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            backBatch();
            return true;
        }
        return false;
    }

    /**
     * Called by the event bus for posted AnyEvent objects; index 1 is the recipient tab, following
     * the TITLES order.
     */
    public void onEvent(AnyEvent anyEvent) {
        if (anyEvent.action.equals("fragment_change")) {
            viewPager_batch.setCurrentItem(1);
        }
    }

    /**
     * Builds both fragments in the constructor, and getItem returns those same instances. The page
     * count comes from TITLES, so TITLES and the fragments list must stay in the same order and
     * length.
     */
    private class BatchAdapter extends FragmentPagerAdapter {

        private final String[] TITLES = {"发件人", "收件人"};
        private List<Fragment> fragments = new ArrayList<>();

        public BatchAdapter(FragmentManager fm) {
            super(fm);
            fragments.add(new SenderFragment());
            fragments.add(new RecipientsFragment());
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
