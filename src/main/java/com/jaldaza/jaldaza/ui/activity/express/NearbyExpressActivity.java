/*
 * Lists the express outlets near the device. initListener starts GDLoaction with this activity as
 * its listener; onLocationChanged keeps the first good fix, stops locating and calls httpNearby.
 * httpNearby sends the fix's coordinates and region names to XLRequest.nearbyExpress and fills the
 * adapter with the reply. A pull to refresh starts locating again instead of querying directly, so
 * each list comes from a fresh fix. The fix fields are shared between the location callback and
 * the query.
 */
package com.jaldaza.jaldaza.ui.activity.express;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.amap.GDLoaction;
import com.jaldaza.jaldaza.entity.NearbyExpress;
import com.jaldaza.jaldaza.http.Http;
import com.jaldaza.jaldaza.http.XLRequest;
import com.jaldaza.jaldaza.ui.adapter.NearbyAdapter;
import com.jaldaza.jaldaza.widget.DecorationLine;
import com.ralrerio.library.entity.TitleBarTheme;
import com.ralrerio.library.ui.XLActivity;
import com.ralrerio.library.utils.XL;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 附近网点: the express outlets near the current location. Each row opens NearbySendActivity
 * (through NearbyAdapter), which navigates from here to the outlet, so every outlet is given the
 * current location as its start point.
 */
@ContentView(R.layout.activity_express_nearby)
public class NearbyExpressActivity extends XLActivity implements AMapLocationListener, OnRefreshListener {

    @ViewInject(R.id.txt_location)
    private TextView txt_location;
    @ViewInject(R.id.swipeToLoadLayout)
    private SwipeToLoadLayout mSwipeToLoadLayout;
    @ViewInject(R.id.swipe_target)
    private RecyclerView mRecyclerView;

    /**
     * Created in initListener, so it is null until then; onDestroy checks for that.
     */
    private GDLoaction mLoaction;// 定位服务
    private NearbyAdapter nearbyAdapter;
    /**
     * Starts as the list handed to the adapter and is then replaced by each query's result, or by
     * an empty list, so it matches what the adapter shows.
     */
    private List<NearbyExpress> datas;
    /**
     * The last good fix. Until one arrives, hasLocation is false and no query is sent.
     */
    private boolean hasLocation;
    /**
     * Coordinates of the last good fix; they are sent to the query and copied into every outlet as
     * its route start.
     */
    private double longitude, latitude;
    /**
     * Region names from the same fix go to the query with the coordinates; address also labels
     * txt_location.
     */
    private String address, provinc, city, district;

    @Override
    protected void initView(Bundle savedInstanceState) {
        whiteTheme = true;
        setTitleBarTheme(TitleBarTheme.HideRight);
        setTitleRes(R.string.nearbyExpress);
        x.view().inject(this);
    }

    @Override
    protected void initData() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        datas = new ArrayList<>();
        nearbyAdapter = new NearbyAdapter(mContext, datas);
        mRecyclerView.setAdapter(nearbyAdapter);
        mRecyclerView.addItemDecoration(new DecorationLine(mContext, OrientationHelper.VERTICAL, 1, ContextCompat.getColor(mContext, R.color.color_d4d4d4)));
        // Placeholder until onLocationChanged replaces it with the address or a failure text.
        txt_location.setText("正在定位...");
    }

    @Override
    protected void initListener() {
        super.initListener();
        mSwipeToLoadLayout.setOnRefreshListener(this);
        // Only pull-down refresh is used, since the query takes no page.
        mSwipeToLoadLayout.setLoadMoreEnabled(false);
        // Done before any of the setEmptyView calls below, which pass a layout id rather than a
        // view.
        nearbyAdapter.bindToRecyclerView(mRecyclerView);
        // 获取定位对象并开始定位; the outlets are queried once the first good fix arrives.
        mLoaction = GDLoaction.init();
        mLoaction.setLocationListener(this);
        mLoaction.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation loc) {
        // A null fix is ignored; locating is not stopped, and the refresh spinner is left as it
        // is.
        if (loc == null) {
            return;
        }
        // AMap reports a good fix with error code 0; any other code is treated as a failure.
        if (loc.getErrorCode() == 0) {
            longitude = loc.getLongitude();
            latitude = loc.getLatitude();
            address = loc.getAddress();
            provinc = loc.getProvince();
            city = loc.getCity();
            district = loc.getDistrict();
            hasLocation = true;
            // An empty address falls back to a generic label.
            txt_location.setText(XL.isEmpty(address) ? "当前位置" : address);
            // One fix is enough for the list; a pull to refresh locates again.
            mLoaction.stopLocation();
            httpNearby();
        } else {
            XL.toastInfo("当前位置获取失败...");
            txt_location.setText("当前位置获取失败");
            // Locating stops on failure too, so another attempt needs a pull to refresh.
            // hasLocation is not reset, so the values and rows from an earlier good fix are kept.
            mLoaction.stopLocation();
            mSwipeToLoadLayout.setRefreshing(false);
            nearbyAdapter.setEmptyView(R.layout.view_empty);
        }
    }

    /**
     * Pull to refresh locates again; the list is queried from the new fix.
     */
    @Override
    public void onRefresh() {
        mLoaction.startLocation();
    }

    // 查询附近网点
    private void httpNearby() {
        // Guards against a query before any fix, while the coordinates are still 0.
        if (!hasLocation) {
            return;
        }
        // The coordinates go as decimal strings built by concatenation; for example, 116.397
        // becomes "116.397".
        XLRequest.nearbyExpress(longitude + "", latitude + "", provinc, city, district, new Http.OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                // The spinner stops as soon as any reply arrives, before parsing, so a parse error
                // cannot leave it spinning.
                mSwipeToLoadLayout.setRefreshing(false);
                try {
                    JSONObject jsonObject = JSON.parseObject(response);
                    int code = jsonObject.getIntValue("code");
                    List<NearbyExpress> list = null;
                    // Only code 0 reads the messageBody array; any other code leaves list null.
                    if (code == 0) {
                        list = JSON.parseArray(jsonObject.getString("messageBody"), NearbyExpress.class);
                    }
                    if (!XL.isEmpty(list)) {
                        // The outlet detail screen routes from these start values to the outlet.
                        for (NearbyExpress nearby : list) {
                            nearby.setStartLat(latitude);
                            nearby.setStartlng(longitude);
                            nearby.setStartAddress(address);
                        }
                        datas = list;
                        nearbyAdapter.setNewData(list);
                    } else {
                        // An empty result clears the old rows, so a refresh in a place with no
                        // outlets does not keep outlets from the previous spot.
                        XL.toastInfo("附近暂无快递网点");
                        datas = new ArrayList<>();
                        nearbyAdapter.setNewData(datas);
                        nearbyAdapter.setEmptyView(R.layout.view_empty);
                    }
                } catch (Exception e) {
                    // A malformed reply is only logged, and the rows from the previous query stay.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String describe) {
                // On a network failure the old rows are not cleared.
                mSwipeToLoadLayout.setRefreshing(false);
                XL.toastInfo("查询附近网点失败");
                nearbyAdapter.setEmptyView(R.layout.view_empty);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when the screen ends before initListener ran; locating may still be running after a
        // pull to refresh.
        if (mLoaction != null) {
            mLoaction.stopLocation();
        }
    }
}
