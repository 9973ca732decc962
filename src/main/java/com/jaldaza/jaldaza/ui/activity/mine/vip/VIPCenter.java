/*
 * Member-centre screen showing a fixed banner, the user's name and photo, a sweetness level with
 * progress, and up to three tasks whose rewards can be claimed. initData starts the banner and
 * fires the sweetness request and the task request independently, so either may finish first. The
 * activity registers with EventBus in initView and unregisters in onDestroy; in between, an
 * "action_refresh_vip_task" event repeats both requests. Claiming a task reward reloads the
 * sweetness value and marks that row as claimed locally without refetching the task list.
 */
package com.jaldaza.jaldaza.ui.activity.mine.vip;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.dialog.SweetDialog;
import com.jaldaza.jaldaza.entity.AnyEvent;
import com.jaldaza.jaldaza.entity.Candy;
import com.jaldaza.jaldaza.entity.User;
import com.jaldaza.jaldaza.entity.VIPTask;
import com.jaldaza.jaldaza.http.Http;
import com.jaldaza.jaldaza.http.XLRequest;
import com.jaldaza.jaldaza.tools.BannerImageLoader;
import com.jaldaza.jaldaza.widget.LevelView;
import com.ralrerio.library.dialog.XLDialog;
import com.ralrerio.library.dialog.view.XLLoadingDialog;
import com.ralrerio.library.entity.TitleBarTheme;
import com.ralrerio.library.ui.XLActivity;
import com.ralrerio.library.utils.ImageLoad;
import com.ralrerio.library.utils.XL;
import com.ralrerio.library.widget.CircleImageView;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_vip_center)
public class VIPCenter extends XLActivity {

    @ViewInject(R.id.banner)
    Banner banner;
    @ViewInject(R.id.userPhoto)
    CircleImageView userPhoto;
    @ViewInject(R.id.level)
    ImageView level;
    @ViewInject(R.id.loginUserName)
    TextView loginUserName;
    @ViewInject(R.id.sweetValue)
    TextView sweetValue;
    @ViewInject(R.id.tipText)
    TextView tipText;
    @ViewInject(R.id.levelView)
    LevelView levelView;
    /**
     * Holds at most three inflated task rows; each successful non-empty task response rebuilds it
     * from scratch.
     */
    @ViewInject(R.id.taskContainer)
    LinearLayout taskContainer;

    @Override
    protected void initView(Bundle savedInstanceState) {
        leftIcon.setImageResource(R.mipmap.icon_white_back);
        setTitleBarTheme(TitleBarTheme.ShowRightText);
        setRightText(R.string.mineSign);
        setTitleRes(R.string.mineVIP);

        // Paired with unregister in onDestroy, so the bus holds no reference to this activity
        // after it is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
        initBanner();
        refreshData();
        refreshTask();
    }

    private void initBanner() {
        // Local drawable resource ids, not addresses; BannerImageLoader receives these Integer
        // values.
        List<Integer> urls = new ArrayList<>();
        urls.add(R.mipmap.banner_a);
        urls.add(R.mipmap.banner_b);
        urls.add(R.mipmap.banner_c);
        urls.add(R.mipmap.banner_d);

        banner
                .setImageLoader(new BannerImageLoader())
                .setBannerStyle(BannerConfig.CIRCLE_INDICATOR)
                .setImages(urls)
                .setDelayTime(3000)
                .start();
    }

    private void refreshTask() {
        XLRequest.selectTask(User.getUser().getLoginUserCode(), new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    int code = jsonObject.getIntValue("code");
                    if (code == 0) {
                        List<VIPTask> mDatas = JSON.parseArray(jsonObject.getJSONArray("message").toJSONString(), VIPTask.class);
                        // A null or empty list keeps whatever rows are already shown.
                        if (!XL.isEmpty(mDatas)) {
                            taskContainer.removeAllViews();
                            // Keeps only the first three; e.g. five tasks yield rows for tasks 0,
                            // 1 and 2.
                            if (mDatas.size() > 3) {
                                mDatas = mDatas.subList(0, 3);
                            }

                            for (final VIPTask task : mDatas) {
                                View item = XL.inflate(mContext, R.layout.view_vip_task_item);
                                TextView candTypeName = (TextView) item.findViewById(R.id.candTypeName);
                                final Button statusBtn = (Button) item.findViewById(R.id.status);
                                // E.g. a task with number 20 shows its type name followed by
                                // "(+20" and the candy unit.
                                candTypeName.setText(task.getCandTypeName() + "(+" + task.getNumber() + "喜糖)");

                                // Status 0 leaves the button enabled but without a click listener,
                                // 1 disables it, and any other value enables it with the claim
                                // listener below.
                                final int status = task.getStatus();
                                if (status == 0) {
                                    statusBtn.setText("未完成");
                                    statusBtn.setEnabled(true);
                                } else if (status == 1) {
                                    statusBtn.setText("已领取");
                                    statusBtn.setEnabled(false);
                                } else {//可领取
                                    statusBtn.setText("可领取");
                                    statusBtn.setEnabled(true);
                                    statusBtn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (status == 0) return;
                                            final XLLoadingDialog mLoading = XLDialog.showLoading(mContext, "请稍等");
                                            // Claims the reward for this task's type id; the
                                            // loading dialog is dismissed in both callbacks.
                                            XLRequest.candyReceive(User.getUser().getLoginUserCode(), task.getTypeId(), new Http.OnHttpListener() {
                                                @Override
                                                public void onSuccess(String response) {
                                                    mLoading.dismiss();
                                                    try {
                                                        JSONObject jsonObject = JSON.parseObject(response);
                                                        int code = jsonObject.getIntValue("code");
                                                        // The server's message is toasted whatever the code,
                                                        // so failures reported by the server also reach the
                                                        // user.
                                                        XL.toastInfo(jsonObject.getString("message"));
                                                        if (code == 0) {
                                                            // Reloads sweetness, since claiming adds to it; the
                                                            // task and button are updated locally so the same
                                                            // row cannot be claimed twice.
                                                            refreshData();
                                                            task.setStatus(1);
                                                            statusBtn.setEnabled(false);
                                                            statusBtn.setText("已领取");
                                                        }
                                                    } catch (Exception e) {
                                                        XL.toastInfo("领取失败");
                                                        e.printStackTrace();
                                                    }
                                                }

                                                @Override
                                                public void onFailure(int errorCode, String describe) {
                                                    mLoading.dismiss();
                                                    XL.toastInfo("领取失败");
                                                }
                                            });
                                        }
                                    });
                                }
                                taskContainer.addView(item);
                            }
                        }
                    }
                } catch (Exception e) {
                    // A malformed response is only logged, leaving the current rows as they were.
                    e.printStackTrace();
                }
            }

            // Network failures are ignored; the rows and level stay as last loaded.
            @Override
            public void onFailure(int errorCode, String describe) {

            }
        });
    }

    @Override
    protected void onRightTextClick(View v) {
        toActivity(SignUI.class);
    }

    /**
     * Has the public void method(View) signature Android requires for a handler named in a
     * layout's onClick attribute.
     */
    public void moreTask(View v) {
        toActivity(VIPTaskList.class);
    }
    /**
     * EventBus calls methods named onEventMainThread on the main thread, so views can be updated
     * here; events with any other action are ignored.
     */
    public void onEventMainThread(AnyEvent anyEvent) {
        if (anyEvent.action.equals("action_refresh_vip_task")) {
            refreshData();
            refreshTask();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void refreshData() {
        // Name and photo come from the locally stored user and are set before the network request,
        // so they show even if that request fails.
        loginUserName.setText(User.getUser().getLoginUserName());
        ImageLoad.displayImage(User.getUser().getUserPhoto(), userPhoto, R.mipmap.regist_head);

        XLRequest.selectUserCandy(User.getUser().getLoginUserCode(), new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    int code = jsonObject.getIntValue("code");
                    if (code == 0) {
                        Candy candy = JSON.parseObject(jsonObject.getJSONObject("message").toJSONString(), Candy.class);
                        if (candy != null) {
                            // Bands: 0 to 9999 is level_0, 10000 to 99999 is level_1, 100000 to
                            // 999999 is level_2, and 1000000 or more is level_3; e.g. 25000 shows
                            // level_1 and 75000 still needed.
                            int sweet = candy.getSweetness();
                            if (sweet >= 1000000) {//满级
                                // Clamps the value so the label and LevelView never exceed
                                // 1000000; e.g. 1200000 is shown as 1000000.
                                sweet = 1000000;
                                level.setImageResource(R.mipmap.level_3);
                                tipText.setText("您已满级啦");
                            } else if (sweet >= 0 && sweet < 10000) {
                                level.setImageResource(R.mipmap.level_0);
                                tipText.setText("距下一等级还需" + (10000 - sweet) +  "甜度值(1喜糖=1甜度值)");
                            } else if (sweet >= 10000 && sweet < 100000) {
                                level.setImageResource(R.mipmap.level_1);
                                tipText.setText("距下一等级还需" + (100000 - sweet) +  "甜度值(1喜糖=1甜度值)");
                            } else if (sweet >= 100000 && sweet < 1000000) {
                                level.setImageResource(R.mipmap.level_2);
                                tipText.setText("距下一等级还需" + (1000000 - sweet) +  "甜度值(1喜糖=1甜度值)");
                            } else {
                                level.setImageResource(R.mipmap.level_3);
                                tipText.setText("您已满级啦");
                            }
                            sweetValue.setText("甜度值:" + sweet);
                            // Receives the clamped value that was also used for the band and the
                            // label.
                            levelView.setLevelValue(sweet);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String describe) {

            }
        });
    }

    /**
     * Same layout-onClick signature as moreTask; opens the dialog with no data passed in.
     */
    public void ask(View view) {
        SweetDialog.create(mContext).show();
    }
}
