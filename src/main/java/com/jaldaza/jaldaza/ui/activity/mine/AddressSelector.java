/*
 * Lets the user fill in a location from a device fix and send it back as a profile update.
 * initData registers this activity as the listener of a GDLoaction instance. A tap on the location
 * control does one of two things: if the text is still empty it starts locating, and once
 * onLocationChanged has filled in a place, the same tap stores that text on the User, posts a
 * "user_profile_update" AnyEvent and closes. The locating flag makes taps do nothing while a
 * request is running, and onDestroy releases the locator.
 */
package com.jaldaza.jaldaza.ui.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.amap.GDLoaction;
import com.jaldaza.jaldaza.entity.AnyEvent;
import com.jaldaza.jaldaza.entity.User;
import com.ralrerio.library.entity.TitleBarTheme;
import com.ralrerio.library.ui.XLActivity;
import com.ralrerio.library.utils.XL;

import io.rong.eventbus.EventBus;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_address_selector)
public class AddressSelector extends XLActivity implements AMapLocationListener{

    @ViewInject(R.id.locationText)           	    TextView                locationText;

    private GDLoaction gdLoaction;
    /**
     * Set when startLocation is called and cleared by the next onLocationChanged callback; while
     * it is true, location() ignores taps.
     */
    private boolean locating;

    @Override
    protected void initView(Bundle savedInstanceState) {
        whiteTheme=true;
        setTitleBarTheme(TitleBarTheme.HideRight);
        setTitleRes(R.string.location);
    }

    @Override
    protected void initData() {
        gdLoaction = GDLoaction.init();
        gdLoaction.setLocationListener(this);
    }

    /**
     * Click handler for the location control. Empty text means no result has arrived yet, so the
     * tap starts locating. Non-empty text means the tap confirms the shown "province city" string,
     * which is trimmed and saved as the user's city code.
     */
    public void location(View view){
        if (!locating){
            if (XL.isEmpty(locationText.getText().toString())){
                gdLoaction.startLocation();
                locationText.setHint("定位中...");
                locating = true;
            }else {
                User user = User.getUser();
                user.setCityCode(locationText.getText().toString().trim());
                AnyEvent anyEvent = new AnyEvent();
                anyEvent.action = "user_profile_update";
                anyEvent.obj = user;
                EventBus.getDefault().post(anyEvent);
                finish();
            }
        }

    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // The flag is cleared and the locator stopped before anything else, so every callback,
        // success or failure, ends the one-shot request and lets the next tap try again.
        locating = false;
        gdLoaction.stopLocation();
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                // Error code 0 means success. Only filling the text, not just the hint, switches
                // the next tap from locating to confirming; a failed fix changes only the hint, so
                // the text stays empty and a tap retries.
                locationText.setHint(aMapLocation.getProvince() + " "+aMapLocation.getCity());
                locationText.setText(aMapLocation.getProvince() + " "+aMapLocation.getCity());
            } else {
                locationText.setHint("定位失败！重新定位？");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        gdLoaction.destroyLocation();
    }
}
