/*
 * Shows one nearby courier branch passed in by the previous screen, and lets the user call it or
 * start in-app driving navigation to it. initData reads a NearbyExpress from the intent extra
 * "nearby" and fills the text views. It also builds two map points: a start point from the
 * record's start coordinates and a destination from the branch's coordinates. The navigation
 * button hands both points to the AMap route page with this activity as its callback. That page's
 * spoken guidance is relayed to a shared TTS controller, which is set up in initView and released
 * in onDestroy.
 */
package com.jaldaza.jaldaza.ui.activity.express;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.INaviInfoCallback;
import com.amap.api.navi.model.AMapNaviLocation;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.app.AppContext;
import com.jaldaza.jaldaza.entity.NearbyExpress;
import com.jaldaza.jaldaza.ui.activity.express.navigation.AmapTTSController;
import com.ralrerio.library.entity.TitleBarTheme;
import com.ralrerio.library.ui.XLActivity;
import com.ralrerio.library.utils.XL;

import java.text.DecimalFormat;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 附近些寄件
 */
@ContentView(R.layout.activity_send_nearby)
public class NearbySendActivity extends XLActivity implements INaviInfoCallback {
    @ViewInject(R.id.txt_name)
    private TextView txt_name;
    @ViewInject(R.id.txt_branch)
    private TextView txt_branch;
    @ViewInject(R.id.txt_km)
    private TextView txt_km;
    @ViewInject(R.id.txt_phone)
    private TextView txt_phone;
    @ViewInject(R.id.txt_address)
    private TextView txt_address;

    /**
     * Set only when the intent carries a "nearby" extra; the navigation click reads it again for
     * the start and destination address labels.
     */
    private NearbyExpress nearbyExpress;
    /**
     * Route origin and destination for navigation, built once in initData from the same
     * NearbyExpress record.
     */
    private LatLng startLatLng;
    private LatLng companyLatLng;

    /**
     * Shared text-to-speech helper that voices the navigation text reported through
     * onGetNavigationText.
     */
    private AmapTTSController amapTTSController;

    @Override
    protected void initView(Bundle savedInstanceState) {
        whiteTheme = true;
        setTitleBarTheme(TitleBarTheme.HideRight);
        setTitleRes(R.string.nearby);
        // Taken from the application context rather than this activity, and initialised before any
        // navigation can start so spoken text has somewhere to go.
        amapTTSController = AmapTTSController.getInstance(getApplicationContext());
        amapTTSController.init();
        x.view().inject(this);
    }

    @Override
    protected void initData() {
        nearbyExpress = (NearbyExpress) getIntent().getSerializableExtra("nearby");
        if (nearbyExpress != null) {
            txt_branch.setText(nearbyExpress.getCompanyName());
            DecimalFormat df = new DecimalFormat("0.00");
            // Formats the distance to two decimals with a km suffix, for example 1.5 becomes "1.50
            // km" and 3 becomes "3.00 km".
            txt_km.setText(String.valueOf(df.format(Double.valueOf(nearbyExpress.getDistance()))) + " km");
            txt_phone.setText(nearbyExpress.getCompanyPhone());
            txt_address.setText(nearbyExpress.getCompanyAddress());
            startLatLng = new LatLng(nearbyExpress.getStartLat(), nearbyExpress.getStartlng());
            // Company coordinates are converted with Double.valueOf before building the point,
            // unlike the start point, whose getters are passed straight in.
            companyLatLng = new LatLng(Double.valueOf(nearbyExpress.getCompanyLat()), Double.valueOf(nearbyExpress.getCompanyLon()));
        }
    }

    @Event({R.id.call_phone, R.id.to_navigation})
    private void setItClick(View view) {
        switch (view.getId()) {
            case R.id.call_phone:
                // Dials whatever number is currently shown in the phone field, which initData
                // filled from the branch record.
                XL.callPhone(mContext, txt_phone.getText().toString());
                break;
            case R.id.to_navigation:
                // Opens the route page from the start point to the branch with no waypoint (the
                // null argument) in driving mode; passing this makes the activity receive the
                // INaviInfoCallback events below.
                AmapNaviPage.getInstance().showRouteActivity(AppContext.getInstance(), new AmapNaviParams(new Poi(nearbyExpress.getStartAddress(), startLatLng, ""), null
                        , new Poi(nearbyExpress.getCompanyAddress(), companyLatLng, ""), AmapNaviType.DRIVER), this);
                break;

        }
    }

    /**
     * 导航监听
     */
    @Override
    public void onInitNaviFailure() {

    }

    @Override
    public void onGetNavigationText(String s) {
        // Each guidance sentence produced by the navigation page is forwarded to the TTS
        // controller to be read aloud.
        amapTTSController.onGetNavigationText(s);
    }

    @Override
    public void onLocationChange(AMapNaviLocation location) {

    }

    @Override
    public void onArriveDestination(boolean b) {

    }

    @Override
    public void onStartNavi(int i) {

    }

    @Override
    public void onCalculateRouteSuccess(int[] ints) {

    }

    @Override
    public void onCalculateRouteFailure(int i) {

    }

    @Override
    public void onStopSpeaking() {
        // Relays the navigation page's request to stop speaking to the shared TTS controller.
        amapTTSController.stopSpeaking();
    }

    // 导航SDK 10.0 的其余回调，此页不处理
    @Override public void onReCalculateRoute(int i) {}
    @Override public void onExitPage(int i) {}
    @Override public void onStrategyChanged(int i) {}
    @Override public void onArrivedWayPoint(int i) {}
    @Override public void onMapTypeChanged(int i) {}
    @Override public void onNaviDirectionChanged(int i) {}
    @Override public void onDayAndNightModeChanged(int i) {}
    @Override public void onBroadcastModeChanged(int i) {}
    @Override public void onScaleAutoChanged(boolean b) {}
    @Override public View getCustomMiddleView() { return null; }
    @Override public View getCustomNaviView() { return null; }
    @Override public View getCustomNaviBottomView() { return null; }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the TTS controller after the activity's own teardown; it was obtained and
        // initialised in initView.
        amapTTSController.destroy(); //释放资源
    }
}
